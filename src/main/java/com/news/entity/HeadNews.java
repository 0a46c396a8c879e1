/*
 * Plain holder for one top banner entry, matching column for column the head table in DBAdapter.
 */
package com.news.entity;

/**
 * 顶部大图的一条
 */
public class HeadNews {

	private long contentID;
	private String imageLink;
	private String imageTitle;
	private String imageUrl;

	public void setContentID(long id){contentID = id;}
	public long getContentID(){return contentID;}
	public void setImageLink(String s){imageLink = s;}
	public String getImageLink(){return imageLink;}
	public void setImageTitle(String s){imageTitle = s;}
	public String getImageTitle(){return imageTitle;}
	public void setImageUrl(String s){imageUrl = s;}
	public String getImageUrl(){return imageUrl;}
}
