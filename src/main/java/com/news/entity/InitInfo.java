/*
 * Holds fixed app settings: the language code sent as the langs parameter when fetching topics,
 * app identifiers, the storage root PATH with OLD_PATH beside it, and category IDs. PATH plus
 * APK_NAME gives Flags.APK_PATH.
 */
package com.news.entity;

public class InitInfo {
	
	public static final int APPTYPE = 6;
	public static final String LANGS = "jp";
	public static final String ALIAS = "YOUR_APP_ALIAS";
	public static final String REGISTER_SOURCE = "YOUR_APP_ALIAS";
	public static final String APP_NAME="YOUR_APP_ALIAS";
	public static final String OLD_PATH = "/sdcard/HJJPNews/";
	public static final String PATH = "/sdcard/HJApp/HJJPNews/";
	public static final String APK_NAME ="HJJPNews.apk";
	
	public static final int BASIC_ENGLISH_CATE_ID = 4010;
	public static final int TEST_ENGLISH_CATE_ID = 4020;
	public static final int PRACTICAL_ENGLISH_CATE_ID = 4040;
	public static final int ENTERTAINMENT_ENGLISH_CATE_ID = 4070;
	
}
