/*
 * Downloads a URL into a file at a caller-given path and passes start, success and failure on to
 * an optional OnDownloadListener. The HTTP client depends on whether the calling thread has a
 * Looper: a SyncHttpClient when it lacks one, otherwise the shared client from
 * HttpConnectionFactory. The two-argument overload passes a null listener, so each callback checks
 * for null before forwarding.
 */
package com.quavivik.common.download;

import android.os.Looper;

import com.quavivik.common.net.HttpConnectionFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;

import org.apache.http.Header;

public class DownloadHelper {
    
    public static interface OnDownloadListener {

        void onStart();

        void onSuccess(int statusCode, File file);

        void onFailure(int statusCode, File file);

    }

    public static void simpleDownload(String url, String localStorePath, final OnDownloadListener listener) {

        // A thread without a Looper (a background task) downloads synchronously, so the file is there when this returns.
        AsyncHttpClient client = Looper.myLooper() == null ? new SyncHttpClient() : HttpConnectionFactory.getDefaultHttpClient();

        // No request params are passed. FileAsyncHttpResponseHandler writes the response body into
        // the file at localStorePath, and that File is handed to both onSuccess and onFailure.
        client.get(url, null, new FileAsyncHttpResponseHandler(new File(localStorePath)) {

            @Override
            public void onStart() {
                super.onStart();
                if (null != listener) {
                    listener.onStart();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if(null != listener) {
                    listener.onFailure(statusCode, file);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if(null != listener) {
                    listener.onSuccess(statusCode, file);
                }
            }

        });
    }

    public static void simpleDownload(String url, String localStorePath) {
        simpleDownload(url, localStorePath, null);
    }
}
