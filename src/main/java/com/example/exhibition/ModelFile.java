/*
 * A Serializable record of a form's six strings: phone number, name, email, organisation, detailed
 * address and area. They are filled through setters and read through getters. Nothing is
 * validated, so any field may be null or empty when it is stored.
 */
package com.example.exhibition;

import java.io.Serializable;

/**
 * 类用途：索取资料表单的模型，写入gift<手机号>文件
 */

public class ModelFile implements Serializable {
	private String phoneNumber;
	private String name;
	private String email;
	private String organize;	//单位
	private String address;	//详细地址
	private String area;	//省市区

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setOrganize(String organize) {
		this.organize = organize;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public String getOrganize() {
		return organize;
	}
	public String getAddress() {
		return address;
	}
	public String getArea() {
		return area;
	}
}
