/*
 * Base for Parcelable models that can refill an existing instance from a Parcel. describeContents
 * always returns 0, which means the content holds no file descriptors.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可在Parcel间写入和读回的模型基类，子类的readFromParcel按writeToParcel的顺序读
 */
public abstract class ParcelConversionable implements Parcelable
{
    public abstract void readFromParcel(Parcel source);

    @Override
    public int describeContents()
    {
        return 0;
    }
}
