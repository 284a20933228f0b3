/*
 * Holds two int flags, bl_start and bl_mute, as plain fields. Both read as 0 until they are set.
 */
package com.example.exhibition;

/**
 * 类用途：语音页面轮询到的方案状态
 */

public class ModelInnerFangAn {
	private int bl_start;	//0已结束
	private int bl_mute;	//0未静音,1全体静音

	public int getBl_start() {
		return bl_start;
	}
	public void setBl_start(int bl_start) {
		this.bl_start = bl_start;
	}
	public int getBl_mute() {
		return bl_mute;
	}
	public void setBl_mute(int bl_mute) {
		this.bl_mute = bl_mute;
	}
}
