/*
 * Holds the app's default SharedPreferences in a static field, so they can be reached later
 * without a Context.
 */
package com.quavivik.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用的默认SharedPreferences，由RunTimeManager.init初始化
 */
public class PreferenceHelper
{
    private static SharedPreferences sPreferences;

    public static void init(Context context)
    {
        // init must run before sPreferences is read, or the field is still null; calling init
        // again simply replaces it.
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
