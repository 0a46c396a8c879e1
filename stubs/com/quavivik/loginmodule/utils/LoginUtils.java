/*
 * Stand-in for the maker's login module (com.quavivik.loginmodule, not available here): the signed-in
 * user, kept in SharedPreferences. There is no account server here, so the user id and token are derived
 * from the user name (the same name always gives the same id and token).
 */
package com.quavivik.loginmodule.utils;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginUtils {
	private static final String PREFS = "loginmodule";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void login(Context context, String username) {
		prefs(context).edit().putString("username", username)
				.putString("userid", String.valueOf(username.hashCode() & 0x7fffffff))
				.putString("token", UUID.nameUUIDFromBytes(username.getBytes()).toString()).commit();
	}

	public static void logout(Context context) {
		prefs(context).edit().clear().commit();
	}

	public static boolean isLogin(Context context) {
		return prefs(context).contains("username");
	}

	public static String getUsername(Context context) {
		return prefs(context).getString("username", "");
	}

	public static String getUserId(Context context) {
		return prefs(context).getString("userid", "");
	}

	public static String getUserToken(Context context) {
		return prefs(context).getString("token", "");
	}
}
