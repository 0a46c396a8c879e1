/*
 * Reads device model, OS release, app version and telephony ids from Build, PackageManager and
 * TelephonyManager. The version getters share getPackageInfo, and getDeviceID falls back from IMEI
 * to ANDROID_ID.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

	/** 机型，如 Nexus 5 */
	public static String getPhoneType() {
		return Build.MODEL;
	}

	/** 系统版本，如 4.4.2 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 厂商和机型，如 LGE Nexus 5 */
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// If the package cannot be resolved, this returns "" rather than null; getVersionCode
		// returns 0 in the same case.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * IMEI；读不到时(无权限，或Android 10起)用ANDROID_ID
	 */
	public static String getDeviceID(Context context) {
		String id = null;
		try {
			// getDeviceId needs the phone-state permission. A SecurityException is swallowed here
			// so that the ANDROID_ID fallback below is used.
			id = getTelephonyManager(context).getDeviceId();
		} catch (SecurityException e) {
			// 不能读IMEI
		}
		// Both a null and an empty IMEI lead to ANDROID_ID.
		return TextUtils.isEmpty(id) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : id;
	}

	/** 网络运营商的MCC+MNC，如 46000 */
	public static String getMCCMNC(Context context) {
		return getTelephonyManager(context).getNetworkOperator();
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for no extra package details; only versionName and versionCode are read
			// from the result.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			return null;
		}
	}
}
