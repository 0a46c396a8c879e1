/*
 * Keeps one random hex id per install in a private preferences file: the first call that passes a
 * length creates and stores it, and later calls to either method return the stored value.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一Id：首次生成后保存在SharedPreferences中，之后一直使用同一个
 */
public class DeviceIdUtils {
	private static final String PREF_NAME = "device_id";
	private static final String KEY_DEVICE_ID = "device_unique_id";

	/**
	 * 取得设备Id，没有则生成一个length位(最多32位)的十六进制串并保存
	 */
	public static String getDeviceUniqueId(Context context, int length) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_DEVICE_ID, null);
		if (id == null) {
			// A UUID without dashes has 32 hex digits, so length must be 0..32 or substring
			// throws. Once stored, the id is returned unchanged even if a later call asks for
			// another length.
			id = UUID.randomUUID().toString().replace("-", "").substring(0, length);
			sp.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/**
	 * 取得已保存的设备Id，尚未生成时为空串
	 */
	public static String getDeviceUniqueId(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, "");
	}
}
