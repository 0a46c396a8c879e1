/*
 * Routes every analytics call (user binding, lifecycle, scene, error and event reports) through
 * one shared instance to whichever BIHandler was last installed. Callers reach it through
 * instance() and need not know which handler is active. Each override forwards its arguments
 * unchanged, so the installed handler decides what is recorded. Until setHandler is called, calls
 * go to BIHandler.NULL.
 */
package com.quavivik.framework.bi;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class BIIntruder implements BIHandler
{
    /**
     * Created eagerly when the class loads, so instance() always returns the same object and never
     * null.
     */
    private static BIIntruder sBIIntruder = new BIIntruder();

    /**
     * Starts as BIHandler.NULL so that forwarding calls made before setHandler still have a
     * target.
     */
    private BIHandler mBIHandler = BIHandler.NULL;

    public static BIIntruder instance()
    {
        return sBIIntruder;
    }

    /**
     * Installs the handler that all later calls reach. A null argument is ignored and the current
     * handler stays, so passing null never detaches a handler that was set before.
     */
    public void setHandler(BIHandler biHandler)
    {
        if (biHandler != null)
        {
            mBIHandler = biHandler;
        }
    }

    @Override
    public void bindUserId(Context context, String id)
    {
        // Each method forwards to whichever handler is current at the moment of the call, so
        // events reported before and after setHandler can reach different handlers.
        mBIHandler.bindUserId(context, id);
    }

    @Override
    public void bindLoginType(String loginType)
    {
        mBIHandler.bindLoginType(loginType);
    }

    @Override
    public void onStartup(Context context)
    {
        mBIHandler.onStartup(context);
    }

    @Override
    public void onResume(Context context)
    {
        mBIHandler.onResume(context);
    }

    @Override
    public void onPause(Context context)
    {
        mBIHandler.onPause(context);
    }

    @Override
    public void onPause(Context context, HashMap<String, String> extendLabels)
    {
        mBIHandler.onPause(context, extendLabels);
    }

    @Override
    public void onSceneStart(Context context, String scene)
    {
        mBIHandler.onSceneStart(context, scene);
    }

    @Override
    public void onSceneEnd(Context context, String scene)
    {
        mBIHandler.onSceneEnd(context, scene);
    }

    @Override
    public void onSceneEnd(Context context, String scene, HashMap<String, String> extendLabels)
    {
        mBIHandler.onSceneEnd(context, scene, extendLabels);
    }

    @Override
    public void onError(Context context, String error)
    {
        mBIHandler.onError(context, error);
    }

    @Override
    public void onError(Context context, Throwable throwable)
    {
        mBIHandler.onError(context, throwable);
    }

    @Override
    public void onEvent(Context context, String eventId)
    {
        mBIHandler.onEvent(context, eventId);
    }

    @Override
    public void onEvent(Context context, String eventId, long count)
    {
        mBIHandler.onEvent(context, eventId, count);
    }

    @Override
    public void onEvent(Context context, String eventId, long duration, long weight)
    {
        mBIHandler.onEvent(context, eventId, duration, weight);
    }

    @Override
    public void onEvent(Context context, String eventId, Long duration, Long weight, HashMap<String, String> targetData)
    {
        mBIHandler.onEvent(context, eventId, duration, weight, targetData);
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, String> targetData)
    {
        mBIHandler.onEvent(context, eventId, targetData);
    }

    @Override
    public void onEvent(Context context, String eventId, JSONObject eventObject)
    {
        mBIHandler.onEvent(context, eventId, eventObject);
    }

    @Override
    public void onEvent(Context context, HashMap<String, String> extendLabels, String... params)
    {
        mBIHandler.onEvent(context, extendLabels, params);
    }
}
