/*
 * Plain data holder for a meeting record, with a getter and a setter for each field and no
 * validation. Every field is a String, including date, time and visibility. The yyyy-mm-dd and
 * hh:mm formats are kept only by whoever sets them. The password is stored and returned exactly as
 * given.
 */
package com.example.exhibition;

/**
 * 类用途：记录每次会议数据的模型
 */

public class ModelMeetting {
	private String m_id;    //会议编号
	private String creater;    //创建者
	private String m_name;	   //会议名称
	private String compere;   //主持人
	private String password;		   //密码
	private String m_date;	   //日期格式yyyy-mm-dd
	private String m_time;     //hh:mm
	/**
	 * Text, not a boolean; its accepted values are not checked here.
	 */
	private String bl_visible;       //可否查看
	
	public String getM_id() {
		return m_id;
	}
	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	public String getCompere() {
		return compere;
	}
	public void setCompere(String compere) {
		this.compere = compere;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getM_date() {
		return m_date;
	}
	public void setM_date(String m_date) {
		this.m_date = m_date;
	}
	public String getM_time() {
		return m_time;
	}
	public void setM_time(String m_time) {
		this.m_time = m_time;
	}
	public String getBl_visible() {
		return bl_visible;
	}
	public void setBl_visible(String bl_visible) {
		this.bl_visible = bl_visible;
	}
	
	
	
	
	
    
	
}
