/*
 * A Serializable profile of eleven fields: phone number, name, email, organisation, address,
 * department, uid, avatar URL and three int flags. Email, organisation, address and department
 * have setters but no getters here. The other fields have both. The three flags are plain ints
 * that default to 0, so a profile never given them holds 0 in each, not the value 1 that the field
 * notes describe.
 */
package com.example.exhibition;

import java.io.Serializable;

/**
 * 类用途：登录用户信息的模型，写入modeluser文件
 */

public class ModelUserInformation implements Serializable {
	private String p_num;	//手机号
	private String name;	//用户名
	private String email;
	private String o_name;	//单位
	private String address;
	private String department;
	private int bl_compere;	//1是主持人
	private int bl_admin;	//1是管理员
	/**
	 * The id is a string, so two uids match only as identical text.
	 */
	private String uid;
	private int bl_overTime;	//1账号已过期（服务端键为bl_overtime）
	private String head_image_url;	//头像

	public String getP_num() {
		return p_num;
	}
	public void setP_num(String p_num) {
		this.p_num = p_num;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setO_name(String o_name) {
		this.o_name = o_name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public int getBl_compere() {
		return bl_compere;
	}
	public void setBl_compere(int bl_compere) {
		this.bl_compere = bl_compere;
	}
	public int getBl_admin() {
		return bl_admin;
	}
	public void setBl_admin(int bl_admin) {
		this.bl_admin = bl_admin;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getBl_overTime() {
		return bl_overTime;
	}
	public void setBl_overTime(int bl_overTime) {
		this.bl_overTime = bl_overTime;
	}
	public String getHead_image_url() {
		return head_image_url;
	}
	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}
}
