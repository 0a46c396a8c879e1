/*
 * Plain holder for one topic, stored column for column in DBAdapter's topic table and drawn by
 * TopicGridAdapter.
 */
package com.news.entity;

/**
 * 一个专题，TopicID为-1时是“更多”
 */
public class Topic {

	private int topicID;
	private String topicTitle;
	private String iconUrl;
	/**
	 * The topic table stores this in an INTEGER column, so it must be converted to and from a
	 * number when moving between this object and the database.
	 */
	private boolean isActive;
	private String dateAdded;
	private int articleCount;
	private int type;
	private String langs;
	private String alias;

	public void setTopicID(int i){topicID = i;}
	public int getTopicID(){return topicID;}
	public void setTopicTitle(String s){topicTitle = s;}
	public String getTopicTitle(){return topicTitle;}
	public void setIconUrl(String s){iconUrl = s;}
	public String getIconUrl(){return iconUrl;}
	public void setIsActive(boolean b){isActive = b;}
	public boolean getIsActive(){return isActive;}
	public void setDateAdded(String s){dateAdded = s;}
	public String getDateAdded(){return dateAdded;}
	public void setArticleCount(int i){articleCount = i;}
	public int getArticleCount(){return articleCount;}
	public void setType(int i){type = i;}
	public int getType(){return type;}
	public void setLangs(String s){langs = s;}
	public String getLangs(){return langs;}
	public void setAlias(String s){alias = s;}
	public String getAlias(){return alias;}
}
