/*
 * A Serializable wrapper around a single password string, written and read through one setter and
 * one getter.
 */
package com.example.exhibition;

import java.io.Serializable;

/**
 * 类用途：主持人输入的方案号口令，写入password<手机号>文件
 */

public class ModelPassword implements Serializable {
	private String password;

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
