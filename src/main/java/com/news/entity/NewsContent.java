/*
 * Plain holder for one full article body as returned by the content request; only some fields have
 * getters.
 */
package com.news.entity;

/**
 * 一篇新闻的正文（GetContent）
 */
public class NewsContent {

	private long contentID;
	private String title;
	private String content;
	private String mediaUrl;
	/**
	 * Kept as the server's text; no date parsing happens here or in the getter.
	 */
	private String lastUpdateTime;
	private String tags;
	private int langsCate;
	private int langsParentCate;
	private int postType;

	public void setContentID(long id){contentID = id;}
	public long getContentID(){return contentID;}
	public void setTitle(String s){title = s;}
	public String getTitle(){return title;}
	public void setContent(String s){content = s;}
	public String getContent(){return content;}
	public void setMediaUrl(String s){mediaUrl = s;}
	public String getMediaUrl(){return mediaUrl;}
	public void setLastUpdateTime(String s){lastUpdateTime = s;}
	public String getLastUpdateTime(){return lastUpdateTime;}
	public void setTags(String s){tags = s;}
	public void setLangsCate(int i){langsCate = i;}
	public void setLangsParentCate(int i){langsParentCate = i;}
	public void setPostType(int i){postType = i;}
}
