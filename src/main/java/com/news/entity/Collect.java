/*
 * Plain holder for one favorites entry.
 */
package com.news.entity;

/**
 * 收藏夹中的一条
 */
public class Collect {

	/**
	 * Server-issued id; DBAdapter.deleteCollectItem matches on it, not on the local _id.
	 */
	private long collectionID;
	private long contentID;
	private String title;
	private String dateAdded;

	public void setCollectionID(long id){collectionID = id;}
	public long getCollectionID(){return collectionID;}
	public void setContentID(long id){contentID = id;}
	public long getContentID(){return contentID;}
	public void setTitle(String s){title = s;}
	public String getTitle(){return title;}
	public void setDateAdded(String s){dateAdded = s;}
	public String getDateAdded(){return dateAdded;}
}
