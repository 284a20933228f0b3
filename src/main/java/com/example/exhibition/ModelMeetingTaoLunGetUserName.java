/*
 * The smallest of the member beans: just a user name and a uid, both strings, with getters and
 * setters.
 */
package com.example.exhibition;

/**
 * 类用途：会议讨论中每个参会人的模型
 */

public class ModelMeetingTaoLunGetUserName {
	private String userName;
	private String uid;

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
}
