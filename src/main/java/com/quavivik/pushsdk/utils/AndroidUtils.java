/*
 * Collects app and device details for push reporting. The app key, channel and version come from
 * the manifest and PackageManager, the screen size from DisplayMetrics, and the network type from
 * ConnectivityManager. Meta-data lookups all go through getMetaData, which turns a missing value
 * or a lookup failure into null.
 */
package com.quavivik.pushsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.pushsdk.constant.Constants;

public class AndroidUtils
{
    /**
     * manifest中application的meta-data ANS_APPKEY
     */
    public static String getAppKey(Context context)
    {
        return getMetaData(context, Constants.META_APPKEY);
    }

    /**
     * 渠道：依次取meta-data ANS_CHANNEL、UMENG_CHANNEL、JPUSH_CHANNEL中第一个有的
     */
    public static String getChannelId(Context context)
    {
        // Each later key is tried only when the earlier one is absent. For example, if only
        // UMENG_CHANNEL is set, its value is returned; if none is set, the result is null.
        String channel = getMetaData(context, Constants.META_CHANNEL_ANS);
        if (channel == null)
        {
            channel = getMetaData(context, Constants.META_CHANNEL_UMENG);
        }
        if (channel == null)
        {
            channel = getMetaData(context, Constants.META_CHANNEL_JPUSH);
        }
        return channel;
    }

    /**
     * 屏幕分辨率，如 480*800
     */
    public static String getDeviceResolution(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, then height, in pixels, e.g. 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getAppVersion(Context context)
    {
        return DeviceUtils.getVersionName(context);
    }

    /**
     * 当前联网方式，如 WIFI、MOBILE，未联网为空串
     */
    public static String getNetwork(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getTypeName gives a name such as WIFI or MOBILE; no network, or one that is not yet
        // connected, gives "".
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    /**
     * 没有该项时为null；数字值也作字符串返回
     */
    private static String getMetaData(Context context, String key)
    {
        try
        {
            // GET_META_DATA is required; without it the metaData bundle is not filled in.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // The manifest stores a numeric meta-data value as a number, so String.valueOf returns
            // 12345 as "12345" rather than null.
            return value == null ? null : String.valueOf(value);
        }
        catch (NameNotFoundException e)
        {
            return null;
        }
    }
}
