package com.news.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本机安装信息
 */
public class GetMobileInfo {

	/**
	 * 已安装的versionCode，取不到时为0
	 */
	public static int getVersionCode(Context context){
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
