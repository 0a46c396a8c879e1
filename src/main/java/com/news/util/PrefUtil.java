/*
 * Records in private preferences the day the ad was closed, so the ad stays hidden only for the
 * rest of that local calendar day.
 */
package com.news.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告关闭的日期，关闭只在当天有效
 */
public class PrefUtil {

	private static final String PREF_NAME = "ad";
	private static final String KEY_CLOSE_DATE = "closeDate";

	private static String today(){
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static void putAdDate(Context context){
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_CLOSE_DATE, today()).commit();
	}

	public static boolean isTodayClosed(Context context){
		// Compares yyyy-MM-dd strings, so after midnight the stored date no longer matches.
		return today().equals(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getString(KEY_CLOSE_DATE, ""));
	}
}
