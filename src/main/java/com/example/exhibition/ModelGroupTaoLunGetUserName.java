/*
 * A bean of a member's user name, userUid and head_image strings with getters and setters. Here
 * the id field is named userUid, not uid as in the other member beans.
 */
package com.example.exhibition;

/**
 * 类用途：小组讨论中每个成员的模型
 */

public class ModelGroupTaoLunGetUserName {
	private String userName;
	private String userUid;
	private String head_image;	//头像

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserUid() {
		return userUid;
	}
	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}
	public String getHead_image() {
		return head_image;
	}
	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}
}
