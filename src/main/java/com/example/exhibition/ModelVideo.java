/*
 * Plain data holder for one video entry: picture and video URLs, description, device name,
 * duration and a play status, each with a getter and setter. Only playStatus has a default, -1,
 * meaning about to play; 0 means playing and 1 paused, and no code here enforces those values.
 */
package com.example.exhibition;

/**
 * 类用途：维护视频模块所需要的model类
 */

public class ModelVideo {
	private String pictureUrl;
	private String descrip;
	private String videoUrl;
	private String deviceName;
	private int duration;
	private int playStatus=-1;  //0代表正在播放,1代表暂停,-1代表默认状态即将要播放
	
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getDescrip() {
		return descrip;
	}
	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}  
    public int getPlayStatus() {
		return playStatus;
	}
	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}
	
	
}
