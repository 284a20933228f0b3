/*
 * A mutable bean of three strings (user name, uid, head image) with plain getters and setters;
 * nothing is validated, so an unset field reads as null.
 */
package com.example.exhibition;

/**
 * 类用途：语音互动中每个听众的模型
 */

public class ModelClientGetUserName {
	private String userName;
	private String uid;
	private String head_image;	//头像

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getHead_image() {
		return head_image;
	}
	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}
}
