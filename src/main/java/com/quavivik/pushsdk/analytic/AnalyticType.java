/*
 * Push events for analytics, each with a fixed numeric id: 1 when a message is received, 2 when a
 * notification is opened.
 */
package com.quavivik.pushsdk.analytic;

/**
 * 推送SDK上报的事件
 */
public enum AnalyticType
{
    MESSAGE_RECEIVE(1), // 收到推送消息
    MESSAGE_OPENED(2); // 打开推送通知

    private int mId;

    AnalyticType(int id)
    {
        mId = id;
    }

    public int getId()
    {
        return mId;
    }
}
