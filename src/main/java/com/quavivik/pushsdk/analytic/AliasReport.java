/*
 * Background task that sends one alias report and gives back the HTTP status. The connection is
 * always released in finally, and only I/O failures become -1.
 */
package com.quavivik.pushsdk.analytic;

import android.os.AsyncTask;
import android.util.Log;

import com.quavivik.pushsdk.constant.Constants;
import com.quavivik.pushsdk.model.AliasSetReport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把别名和标签(AliasSetReport的JSON)POST到Constants.REPORT_URL，结果为HTTP状态码，失败为-1
 */
public class AliasReport extends AsyncTask<AliasSetReport, Void, Integer>
{
    private static final String TAG = "AliasReport";

    @Override
    protected Integer doInBackground(AliasSetReport... reports)
    {
        HttpURLConnection conn = null;
        try
        {
            // Only reports[0] is sent, and any extra arguments are ignored. The body is the
            // report's toString(), encoded as UTF-8 to match the declared charset.
            byte[] body = reports[0].toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(Constants.REPORT_URL).openConnection();
            // Connecting and reading each time out after 15 s. The resulting
            // SocketTimeoutException is an IOException, so a stalled server ends in -1 instead of
            // blocking the task.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // getResponseCode returns any status, including 4xx and 5xx, without throwing, so
            // those codes come back as the result.
            int code = conn.getResponseCode();
            Log.d(TAG, "alias report: " + code);
            return code;
        }
        catch (IOException e)
        {
            Log.w(TAG, "alias report failed: " + e);
            return -1;
        }
        finally
        {
            // conn is still null when the URL is malformed or openConnection fails, hence the
            // check before disconnect.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
