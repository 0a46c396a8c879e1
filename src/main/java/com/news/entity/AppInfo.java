/*
 * Plain holder for one recommended app, filled from server data and drawn by RecommendAdapter.
 */
package com.news.entity;

/**
 * 推荐应用中的一个
 */
public class AppInfo {

	private String appName;
	/**
	 * URL handed to ImageLoader for the row icon.
	 */
	private String appIcon;
	private String desc;
	private String ver;
	private String downUrl;
	/**
	 * Opened with an ACTION_VIEW intent when the row is tapped in RecommendAdapter.
	 */
	private String linkUrl;

	public void setAppName(String s){appName = s;}
	public String getAppName(){return appName;}
	public void setAppIcon(String s){appIcon = s;}
	public String getAppIcon(){return appIcon;}
	public void setDesc(String s){desc = s;}
	public String getDesc(){return desc;}
	public void setVer(String s){ver = s;}
	public String getVer(){return ver;}
	public void setDownUrl(String s){downUrl = s;}
	public String getDownUrl(){return downUrl;}
	public void setLinkUrl(String s){linkUrl = s;}
	public String getLinkUrl(){return linkUrl;}
}
