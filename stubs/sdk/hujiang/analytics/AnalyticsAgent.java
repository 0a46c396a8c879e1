/*
 * Stand-in for the maker's BI analytics SDK (sdk.hujiang.analytics, not available here): only the calls
 * the app makes; each one logs what it is given instead of reporting it.
 */
package sdk.hujiang.analytics;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	/**
	 * 把一对键值加入map；map为null时新建一个。返回该map。
	 */
	public static HashMap<String, String> appendKV(HashMap<String, String> map, String key, String value) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put(key, value);
		return map;
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, long value) {
		Log.i(TAG, "onEvent " + eventId + " " + value);
	}

	public static void onEvent(Context context, String eventId, long value, long duration) {
		Log.i(TAG, "onEvent " + eventId + " " + value + " " + duration);
	}

	public static void onEvent(Context context, String eventId, Long value, Long duration, HashMap<String, String> data) {
		Log.i(TAG, "onEvent " + eventId + " " + value + " " + duration + " " + data);
	}

	public static void onEvent(Context context, String eventId, JSONObject data) {
		Log.i(TAG, "onEvent " + eventId + " " + data);
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> data) {
		Log.i(TAG, "onEvent " + eventId + " " + data);
	}

	public static void onEvent(Context context, HashMap<String, String> data, String... eventIds) {
		Log.i(TAG, "onEvent " + Arrays.toString(eventIds) + " " + data);
	}

	public static void onError(Context context, String error) {
		Log.e(TAG, "onError " + error);
	}

	public static void onError(Context context, Throwable error) {
		Log.e(TAG, "onError", error);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}
}
