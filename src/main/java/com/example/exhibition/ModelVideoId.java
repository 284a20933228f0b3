/*
 * A bean of an int id, a p_id and an appid/fileid pair. Only appid and fileid have getters, so
 * they are the two values read back out.
 */
package com.example.exhibition;

/**
 * 类用途：方案视频id的模型，用于向腾讯云请求播放地址
 */

public class ModelVideoId {
	private int id;
	private String p_id;	//方案号
	private String appid;
	private String fileid;

	public void setId(int id) {
		this.id = id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getFileid() {
		return fileid;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
}
