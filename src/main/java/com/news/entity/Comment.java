/*
 * Plain holder for one user comment: author name, text and the date string as received.
 */
package com.news.entity;

/**
 * 一条评论
 */
public class Comment {

	private String userName;
	private String comments;
	private String dateAdded;

	public void setUserName(String s){userName = s;}
	public String getUserName(){return userName;}
	public void setComments(String s){comments = s;}
	public String getComments(){return comments;}
	public void setDateAdded(String s){dateAdded = s;}
	public String getDateAdded(){return dateAdded;}
}
