/*
 * Names the three app environments and finds the one that applies to this app by asking a content
 * provider for the row keyed by the app's package name. The stored integer code becomes a constant
 * through valueOf(int). A missing provider, a missing row or an unknown code falls back to
 * ENV_RELEASE.
 */
package com.quavivik.framework.env;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public enum HJEnvironment
{
    ENV_RELEASE(0), // 正式
    ENV_BETA(1),// beta
    ENV_ALPHA(2);// alpha

    public static final String ACTION_ENV_CHANGED = "com.quavivik.appmanager.env_changed";
    /** Only a sender holding this signature permission (the maker's own apps) can change the environment. */
    public static final String PERMISSION_ENV_CHANGED = "com.quavivik.appmanager.permission.ENV_CHANGED";

    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_ENV_CODE = "env_code";

    private static final String COLUMN_ID = BaseColumns._ID;
    private static final String COLUMN_PACKAGE_NAME = "package_name";
    private static final String COLUMN_NAME = "app_name";
    private static final String COLUMN_ENV_CODE = "env_code";

    private static final Uri ENV_URI = Uri.parse("content://com.quavivik.appmanager/app_info");

    private int mCode = 0;

    HJEnvironment(int code)
    {
        this.mCode = code;
    }

    public int getCode()
    {
        return mCode;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Codes 1 and 2 map to beta and alpha, and
     * every other value, such as 0, -3 or 7, gives ENV_RELEASE.
     */
    public static HJEnvironment valueOf(int code)
    {
        HJEnvironment env = ENV_RELEASE;
        switch (code)
        {
            case 1:
                env = ENV_BETA;
                break;
            case 2:
                env = ENV_ALPHA;
                break;
        }
        return env;
    }

    /**
     * 得到当前App环境
     * 
     * @param context
     */
    public static HJEnvironment getEnvCode(Context context)
    {
        HJEnvironment env = HJEnvironment.ENV_RELEASE;
        // Asks only for env_code where package_name equals this app's package, so column 0 of the
        // first row holds that code. The query can return null when no provider answers the URI.
        Cursor c = context.getContentResolver().query(ENV_URI, new String[] { COLUMN_ENV_CODE },
                COLUMN_PACKAGE_NAME + "=?", new String[] { context.getPackageName() }, null);
        if (c != null && c.moveToFirst())
        {
            int envCode = c.getInt(0);
            env = HJEnvironment.valueOf(envCode);
        }
        // Closed whenever it is non-null, including an empty cursor on which moveToFirst failed.
        if (c != null)
        {
            c.close();
        }

        return env;
    }
}
