/*
 * Forwards activity pause and resume to the BIIntruder singleton for page statistics; call both
 * from the matching lifecycle methods.
 */
package com.news.util;

import android.content.Context;

import com.quavivik.framework.bi.BIIntruder;

/**
 * 页面统计：交给BIIntruder当前的处理者
 */
public class BIUtils {

	public static void onPause(Context context) {
		BIIntruder.instance().onPause(context);
	}

	public static void onResume(Context context) {
		BIIntruder.instance().onResume(context);
	}
}
