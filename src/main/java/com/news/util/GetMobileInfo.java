/*
 * Thin pass-through to DeviceUtils for the installed app's version code.
 */
package com.news.util;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;

/**
 * 本机安装信息
 */
public class GetMobileInfo {

	/**
	 * 已安装的versionCode，取不到时为0
	 */
	public static int getVersionCode(Context context){
		return DeviceUtils.getVersionCode(context);
	}
}
