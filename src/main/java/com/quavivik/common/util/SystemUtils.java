/*
 * Compares the running API level with fixed version codes; each check is true on that release and
 * all later ones.
 */
package com.quavivik.common.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SystemUtils {

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
