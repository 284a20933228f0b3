/*
 * Holds one list entry: a name string, an id string and a selection flag that starts false and is
 * readable as a public field or through accessors.
 */
package com.example.exhibition;

/**
 * 类用途：涓浘文章列表的模型
 */

public class ModelLieBiaoLeft {
	  public Boolean isSelected=false;
	  private String g_name;
	  private String pid;
	  
	public Boolean getSelected() {
		return isSelected;
	}
	public void setSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getG_name() {
		return g_name;
	}
	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	  
	  
	
}
