/*
 * Holds the access token, token secret and user id that OAuth.getAccessToken builds from the
 * reply; user_id stays null when the reply has none.
 */
package com.news.entity;

/**
 * OAuth取得的授权信息
 */
public class UserInfo {

	private String access_token;
	private String access_secret;
	private String user_id;

	public void setAccess_token(String s){access_token = s;}
	public String getAccess_token(){return access_token;}
	public void setAccess_secret(String s){access_secret = s;}
	public String getAccess_secret(){return access_secret;}
	public void setUser_id(String s){user_id = s;}
	public String getUser_id(){return user_id;}
}
