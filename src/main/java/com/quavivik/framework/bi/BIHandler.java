/*
 * Analytics callbacks for user binding, app start, resume and pause, named scenes, errors and
 * custom events. Implementations receive a Context on most calls. Overloads of the same call
 * differ only in what extra data they carry, so an implementation must handle every variant. NULL
 * is a built-in no-op instance.
 */
package com.quavivik.framework.bi;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 统计(BI)接口，BIIntruder把调用转给设置的实现
 */
public interface BIHandler
{
    /**
     * 什么都不做的实现，未设置处理者时使用
     */
    BIHandler NULL = new BIHandler()
    {
        // Every body is empty, so calls through NULL do nothing and throw nothing. Any new
        // interface method must also be added here, or this anonymous class stops compiling.
        public void bindUserId(Context context, String id) {}
        public void bindLoginType(String loginType) {}
        public void onStartup(Context context) {}
        public void onResume(Context context) {}
        public void onPause(Context context) {}
        public void onPause(Context context, HashMap<String, String> extendLabels) {}
        public void onSceneStart(Context context, String scene) {}
        public void onSceneEnd(Context context, String scene) {}
        public void onSceneEnd(Context context, String scene, HashMap<String, String> extendLabels) {}
        public void onError(Context context, String error) {}
        public void onError(Context context, Throwable throwable) {}
        public void onEvent(Context context, String eventId) {}
        public void onEvent(Context context, String eventId, long count) {}
        public void onEvent(Context context, String eventId, long duration, long weight) {}
        // Boxed Long lets duration and weight be left null here, unlike the long overload that
        // takes both as primitives.
        public void onEvent(Context context, String eventId, Long duration, Long weight, HashMap<String, String> targetData) {}
        public void onEvent(Context context, String eventId, HashMap<String, String> targetData) {}
        public void onEvent(Context context, String eventId, JSONObject eventObject) {}
        public void onEvent(Context context, HashMap<String, String> extendLabels, String... params) {}
    };

    void bindUserId(Context context, String id);

    void bindLoginType(String loginType);

    void onStartup(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onPause(Context context, HashMap<String, String> extendLabels);

    /**
     * Scenes are named by a string passed to both onSceneStart and onSceneEnd; the end call can
     * also carry extra labels.
     */
    void onSceneStart(Context context, String scene);

    void onSceneEnd(Context context, String scene);

    void onSceneEnd(Context context, String scene, HashMap<String, String> extendLabels);

    void onError(Context context, String error);

    void onError(Context context, Throwable throwable);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, long count);

    void onEvent(Context context, String eventId, long duration, long weight);

    void onEvent(Context context, String eventId, Long duration, Long weight, HashMap<String, String> targetData);

    void onEvent(Context context, String eventId, HashMap<String, String> targetData);

    void onEvent(Context context, String eventId, JSONObject eventObject);

    /**
     * Labels come first and the event fields follow as varargs, so this overload can take any
     * number of string params, including none.
     */
    void onEvent(Context context, HashMap<String, String> extendLabels, String... params);
}
