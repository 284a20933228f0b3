/*
 * A plain bean of three strings: user name, uid and headImg. Its avatar field is spelled headImg,
 * not head_image as in the other listener beans.
 */
package com.example.exhibition;

/**
 * 类用途：主持人页面中每个听众的模型
 */

public class ModelFangAnGetUserName {
	private String userName;
	private String uid;
	private String headImg;	//头像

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
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
