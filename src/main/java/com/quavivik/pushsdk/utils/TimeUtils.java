/*
 * Gives the current time as a formatted string and as epoch milliseconds.
 */
package com.quavivik.pushsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils
{
    /**
     * 当前时间，如 2014-05-20 13:14:00
     */
    public static String getTime()
    {
        // Locale.US keeps ASCII digits in any device locale, and the device's default time zone is
        // used. A new formatter is made per call, so none is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * 当前时间戳(毫秒)
     */
    public static long getTimeStamp()
    {
        return System.currentTimeMillis();
    }
}
