/*
 * A plain bean pairing a string pid with an int count, which starts at 0 and accepts any value.
 */
package com.example.exhibition;

/**
 * 类用途：方案查看次数，以Gson保存在SharedPreferences countnew中
 */

public class ModelCount {
	private String pid;	//方案号
	private int count;	//查看次数

	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
