/*
 * A plain data holder pairing an int image resource id with a display name, set and read through
 * its accessors.
 */
package com.example.exhibition;

/**
 * 类用途：侧边栏每一行的模型，图片id决定点击的动作
 */

public class ModelCeBian {
	private int imageId;	//R.drawable中的图片
	private String name;

	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
