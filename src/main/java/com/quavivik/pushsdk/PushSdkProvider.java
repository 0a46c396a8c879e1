/*
 * Detects MIUI by reading a system property through reflection.
 */
package com.quavivik.pushsdk;

import android.text.TextUtils;

public class PushSdkProvider
{
    /**
     * 是否MIUI系统：MIUI设有系统属性 ro.miui.ui.version.name
     */
    public static boolean isMiui()
    {
        try
        {
            // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
            // failure, such as a missing class or method, counts as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String name = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            // get returns an empty string for an unset property, so devices other than MIUI give
            // false here.
            return !TextUtils.isEmpty(name);
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
