/*
 * List row for one news item, Serializable so that whole lists can be handed between screens.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 新闻列表中的一条，随"newslist"传给NewsShowActivity
 */
public class NewsEntity implements Serializable {

	/**
	 * A fixed id; changing it makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private long contentID;
	/**
	 * The string fields start non-null, so getters return null only after a setter was given null.
	 */
	private String title = "";
	private String description = "";
	private String imageUrl = "";
	private String mediaUrl = "";
	private String lastUpdateTime = "";

	public void setContentID(long id){contentID = id;}
	public long getContentID(){return contentID;}
	public void setTitle(String s){title = s;}
	public String getTitle(){return title;}
	public void setDescription(String s){description = s;}
	public String getDescription(){return description;}
	public void setImageUrl(String s){imageUrl = s;}
	public String getImageUrl(){return imageUrl;}
	public void setMediaUrl(String s){mediaUrl = s;}
	public String getMediaUrl(){return mediaUrl;}
	public void setLastUpdateTime(String s){lastUpdateTime = s;}
	public String getLastUpdateTime(){return lastUpdateTime;}
}
