/*
 * Runs at app start for the push service. It stores a positive user id as the alias, builds an
 * AliasSetReport from the app id, device id, saved alias and tags, and OS type, and hands it to
 * AnalyticsReportHelper. The alias and tags are read back from preferences after any write, so a
 * stored value from an earlier launch is still reported.
 */
package com.quavivik.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.pushsdk.analytic.AnalyticsReportHelper;
import com.quavivik.pushsdk.constant.Constants;
import com.quavivik.pushsdk.model.AliasSetReport;

/**
 * 推送SDK在Application.onCreate中的启动：上报本设备的别名和标签
 */
public class ApplicationParticipant
{
    private static final String PREF_NAME = "pushsdk";

    /**
     * @param isMi MIUI系统时为true
     * @param uid 用户Id，大于0时作为别名并保存；否则用已保存的别名
     */
    public void onCreate(Context context, boolean isMi, long uid)
    {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A uid of 0 or below leaves the saved alias as it is, so the last stored uid keeps being
        // reported; with nothing saved, the alias is null.
        if (uid > 0)
        {
            sp.edit().putString(Constants.SHARE_DB_ALAIS, String.valueOf(uid)).commit();
        }

        AliasSetReport report = new AliasSetReport();
        report.setAppId(Constants.APP_ID);
        report.setDeviceId(DeviceUtils.getDeviceID(context));
        report.setAlias(sp.getString(Constants.SHARE_DB_ALAIS, null));
        // The tags are one saved string passed with "," as its separator; they are null if never
        // saved.
        report.setTags(sp.getString(Constants.SHARE_DB_TAGS, null), ",");
        report.setOsType(isMi ? AliasSetReport.OsType.MIUI : AliasSetReport.OsType.ANDROID);
        AnalyticsReportHelper.report(report);
    }
}
