/*
 * Holds one analytics event together with device and app details, and is created only through the
 * nested Builder. The builder takes the event id, user id, label, event JSON and both time forms
 * in its constructor. setDefault fills the device, app, network and carrier fields from a Context
 * and sets fixed defaults, and the chainable setters override single fields. build copies every
 * field into a new PostInfo. PostInfo itself has only getters, so its values do not change once it
 * is built.
 */
package com.quavivik.pushsdk.analytic.model;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.pushsdk.utils.AndroidUtils;

/**
 * Holds no Context, only plain values copied from the builder.
 */
public class PostInfo
{
    private String appkey;
    private String osVersion;
    private String deviceId;
    private String resolution;
    private String deviceName;
    private String appVersion;
    private String network;
    private long userId;
    private String time;
    private String mccmnc;
    private String channel;
    private long timestamp;
    /**
     * setDefault sets this to 6000; otherwise it stays 0 unless setEventType is called.
     */
    private int eventType;
    private int eventId;
    private String eventJson;
    /**
     * The constructor's label argument does not land here. This field changes only through
     * setLabel, and setDefault resets it to empty.
     */
    private String label;
    /**
     * Receives the label argument of the Builder constructor.
     */
    private String activity;
    private int acc;
    
    /**
     * Private, so Builder.build is the only way to create an instance. Changes made to the builder
     * afterwards do not affect an instance already built.
     */
    private PostInfo(Builder builder)
    {
        appkey = builder.appkey;
        osVersion = builder.osVersion;
        deviceId = builder.deviceId;
        resolution = builder.resolution;
        deviceName = builder.deviceName;
        appVersion = builder.appVersion;
        network = builder.network;
        userId = builder.userId;
        time = builder.time;
        mccmnc = builder.mccmnc;
        channel = builder.channel;
        timestamp = builder.timestamp;
        eventType = builder.eventType;
        eventId = builder.eventId;
        eventJson = builder.eventJson;
        label = builder.label;
        activity = builder.activity;
        acc = builder.acc;
    }
    
    public String getAppkey()
    {
        return appkey;
    }
    
    public String getOsVersion()
    {
        return osVersion;
    }
    
    public String getDeviceId()
    {
        return deviceId;
    }
    
    public String getResolution()
    {
        return resolution;
    }
    
    public String getDeviceName()
    {
        return deviceName;
    }
    
    public String getAppVersion()
    {
        return appVersion;
    }
    
    public String getNetwork()
    {
        return network;
    }
    
    public long getUserId()
    {
        return userId;
    }
    
    public String getTime()
    {
        return time;
    }
    
    public String getMccmnc()
    {
        return mccmnc;
    }
    
    public String getChannel()
    {
        return channel;
    }
    
    public long getTimestamp()
    {
        return timestamp;
    }
    
    public int getEventType()
    {
        return eventType;
    }
    
    public int getEventId()
    {
        return eventId;
    }
    
    public String getEventJson()
    {
        return eventJson;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public String getActivity()
    {
        return activity;
    }
    
    public int getAcc()
    {
        return acc;
    }
    
    /**
     * Mutable and not synchronized. Every setter returns the builder for chaining, but setDefault
     * returns void, so it cannot sit inside a chain.
     */
    public static class Builder
    {
        private String appkey;
        private String osVersion;
        private String deviceId;
        private String resolution;
        private String deviceName;
        private String appVersion;
        private String network;
        private long userId;
        private String time;
        private String mccmnc;
        private String channel;
        private long timestamp;
        private int eventType;
        private int eventId;
        private String eventJson;
        /**
         * The empty defaults are overwritten: the constructor replaces activity with its label
         * argument, which may be null.
         */
        private String label = "";
        private String activity = "";
        private int acc;
        /**
         * Used only by setDefault for its lookups, and never copied into PostInfo.
         */
        private Context context;
        
        public Builder(Context context, int eventId, long userId, String label, String eventJson, String time, long timestamp)
        {
            this.context = context;
            this.userId = userId;
            this.eventId = eventId;
            this.eventJson = eventJson;
            this.time = time;
            this.timestamp = timestamp;
            // The label parameter is stored as activity; this.label keeps its empty default.
            this.activity = label;
        }
        
        /**
         * Overwrites every field it touches, including label (back to empty) and acc (back to 0).
         * Call it before the specific setters, or their values are lost. activity is left
         * untouched.
         */
        public void setDefault()
        {
            setAppKey(AndroidUtils.getAppKey(context));
            setChannel(AndroidUtils.getChannelId(context));
            setOsVersion(DeviceUtils.getOSVersion());
            setDeviceId(DeviceUtils.getDeviceID(context));
            setResolution(AndroidUtils.getDeviceResolution(context));
            setDevicename(DeviceUtils.getDeviceName());
            setAppVersion(AndroidUtils.getAppVersion(context));
            setNetwork(AndroidUtils.getNetwork(context));
            setMccMnc(DeviceUtils.getMCCMNC(context));
            setEventType(6000);
            setLabel("");
            setAcc(0);
        }
        
        public Builder setAppKey(String appkey)
        {
            this.appkey = appkey;
            return this;
        }
        
        public Builder setChannel(String channel)
        {
            this.channel = channel;
            return this;
        }
        
        public Builder setOsVersion(String osVersion)
        {
            this.osVersion = osVersion;
            return this;
        }
        
        public Builder setDeviceId(String deviceId)
        {
            this.deviceId = deviceId;
            return this;
        }
        
        public Builder setResolution(String resolution)
        {
            this.resolution = resolution;
            return this;
        }
        
        public Builder setDevicename(String deviceName)
        {
            this.deviceName = deviceName;
            return this;
        }
        
        public Builder setAppVersion(String appVersion)
        {
            this.appVersion = appVersion;
            return this;
        }
        
        public Builder setNetwork(String network)
        {
            this.network = network;
            return this;
        }
        
        public Builder setMccMnc(String mccmnc)
        {
            this.mccmnc = mccmnc;
            return this;
        }
        
        public Builder setEventType(int eventType)
        {
            this.eventType = eventType;
            return this;
        }
        
        public Builder setLabel(String label)
        {
            this.label = label;
            return this;
        }
        
        public Builder setActivity(String activity)
        {
            this.activity = activity;
            return this;
        }
        
        public Builder setAcc(int acc)
        {
            this.acc = acc;
            return this;
        }
        
        /**
         * Can be called more than once; each call takes a separate snapshot of the current builder
         * values.
         */
        public PostInfo build()
        {
            return new PostInfo(this);
        }
    }
}
