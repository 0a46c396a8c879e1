/*
 * Starts background reports of analytics events and alias/tag reports. Each call packs its
 * arguments into a new task and starts it, either serially or on the shared thread pool, depending
 * on SystemUtils.hasHoneycomb(). The general report turns mid, mode and extra into a JSON string
 * through createExtJson and passes an unbuilt PostInfo.Builder to the task. Nothing is returned,
 * and no state is kept between calls.
 */
package com.quavivik.pushsdk.analytic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.quavivik.common.util.SystemUtils;
import com.quavivik.pushsdk.analytic.model.PostInfo;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计的辅助类
 * 
 */
public final class AnalyticsReportHelper
{
    /**
     * 通用统计上传
     */
    @SuppressLint("NewApi")
    public static void report(Context context, AnalyticType event, long hjuid, String label, int mid, int mode, String extra)
    {
        // A new task is created for every call, because an AsyncTask instance can be executed only
        // once.
        final Report report = new Report();
        // Both time forms are read here, at call time, so they record when the event was raised
        // and not when the task runs.
        final String time = TimeUtils.getTime();
        final long timeStamp = TimeUtils.getTimeStamp();
        
        // Only the builder is passed on. setDefault and build are not called at this point.
        PostInfo.Builder post = new PostInfo.Builder(context, event.getId(), hjuid, label, createExtJson(mid, mode, extra), time, timeStamp);
        
        // Before Honeycomb, execute() already ran tasks in parallel. From Honeycomb on, execute()
        // runs them serially, so the thread pool is named explicitly to keep reports concurrent.
        if (!SystemUtils.hasHoneycomb())
        {
            report.execute(post);
        }
        else
        {
            report.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, post);
        }
    }
    
    /**
     * The report object is handed over as it is; no time or device data is added here.
     */
    @SuppressLint("NewApi")
    public static void report(AliasSetReport aliasSetReport)
    {
        final AliasReport report = new AliasReport();
        
        if (!SystemUtils.hasHoneycomb())
        {
            report.execute(aliasSetReport);
        }
        else
        {
            report.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aliasSetReport);
        }
    }
    
    /**
     * A failing put is only logged, so a partly filled object can still be returned. For example,
     * mid 3, mode 1 and extra "x" give {"mid":3,"mode":1,"extra":"x"}.
     */
    private static String createExtJson(int mid, int mode, String extra)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("mid", mid);
            json.put("mode", mode);
            json.put("extra", extra);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json.toString();
        
    }
}
