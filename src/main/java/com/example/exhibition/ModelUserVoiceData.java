/*
 * A Serializable snapshot of six strings about one entry: id, name, image URL, intro, host and
 * default host. p_id can be set but has no getter here, while the rest have both. Like
 * ModelLieBiaoRight, it keeps compere and compere_default side by side and never picks between
 * them.
 */
package com.example.exhibition;

import java.io.Serializable;

/**
 * 类用途：方案内部信息的模型，随intent传给评分页面
 */

public class ModelUserVoiceData implements Serializable {
	private String p_id;	//方案号
	private String name;	//方案名称
	private String image_url;	//方案图片
	private String intro;	//方案介绍
	private String compere;	//主持人
	private String compere_default;	//默认主持人

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getCompere() {
		return compere;
	}
	public void setCompere(String compere) {
		this.compere = compere;
	}
	public String getCompere_default() {
		return compere_default;
	}
	public void setCompere_default(String compere_default) {
		this.compere_default = compere_default;
	}
}
