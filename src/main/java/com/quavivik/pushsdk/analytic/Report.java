/*
 * Finishes a PostInfo off the main thread; the built object becomes the task result.
 */
package com.quavivik.pushsdk.analytic;

import android.os.AsyncTask;
import android.util.Log;

import com.quavivik.pushsdk.analytic.model.PostInfo;

/**
 * 统计上报：补全设备和应用信息后生成PostInfo。
 * 上报地址在Constants中是隐藏的，这里没有可用的地址，所以不发送，只记日志。
 */
public class Report extends AsyncTask<PostInfo.Builder, Void, PostInfo>
{
    private static final String TAG = "Report";

    @Override
    protected PostInfo doInBackground(PostInfo.Builder... builders)
    {
        PostInfo.Builder builder = builders[0];
        // setDefault must come before build, so the built PostInfo already has its default device
        // and app fields.
        builder.setDefault();
        PostInfo info = builder.build();
        Log.w(TAG, "no report address set, event " + info.getEventId() + " not sent");
        return info;
    }
}
