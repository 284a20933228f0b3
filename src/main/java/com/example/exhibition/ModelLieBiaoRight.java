/*
 * A Serializable record of one entry, which can travel as a single object. It holds the industry
 * name, the entry id and name, the host and default host, and the image, intro and audio URLs. It
 * also holds two int flags, the entering user's uid, name, phone and avatar, and a cover URL. All
 * state is in private fields written through setters. Nothing is checked or derived, so every
 * field keeps exactly what was last set.
 */
package com.example.exhibition;

import java.io.Serializable;

/**
 * 类用途：右侧方案列表的模型，也随intent传递并写入modelvideo/modelfangan文件
 */

public class ModelLieBiaoRight implements Serializable {
	private String g_name;	//行业名称
	private String p_id;	//方案号
	private String name;	//方案名称
	private String compere_default;	//默认主持人
	/**
	 * This class stores both compere and compere_default and never chooses between them. Whoever
	 * reads the entry must pick the default when compere is empty.
	 */
	private String compere;	//主持人，空串时用默认主持人
	/**
	 * An unset value reads as 0, so an entry built without calling setBl_start looks like the 0
	 * case.
	 */
	private int bl_start;	//0视频页面,1语音页面
	private int bl_mute;	//全体静音
	private String image_url;	//方案图片
	private String intro;	//方案介绍
	private String audio_url;	//方案音频
	/**
	 * The last four user fields describe who entered, not the entry itself. Nothing here ties them
	 * to p_id, so they must be set separately for each entry object.
	 */
	private String userUid;	//进入方案的用户uid
	private String userName;	//用户名
	private String userPhone;	//用户手机号
	private String head_image_url;	//用户头像
	private String coverUrl;	//封面

	public String getG_name() {
		return g_name;
	}
	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	public String getP_id() {
		return p_id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompere_default() {
		return compere_default;
	}
	public void setCompere_default(String compere_default) {
		this.compere_default = compere_default;
	}
	public String getCompere() {
		return compere;
	}
	public void setCompere(String compere) {
		this.compere = compere;
	}
	public void setBl_start(int bl_start) {
		this.bl_start = bl_start;
	}
	public void setBl_mute(int bl_mute) {
		this.bl_mute = bl_mute;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getAudio_url() {
		return audio_url;
	}
	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}
	public String getUserUid() {
		return userUid;
	}
	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getHead_image_url() {
		return head_image_url;
	}
	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
}
