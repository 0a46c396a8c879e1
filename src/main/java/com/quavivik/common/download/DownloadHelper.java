package com.quavivik.common.download;

import com.quavivik.common.net.HttpConnectionFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class DownloadHelper {
    
    /**
     * Callbacks are optional per download; every call to them is guarded, so a null listener is
     * allowed.
     */
    public static interface OnDownloadListener {

        void onStart();

        void onSuccess(int statusCode, File file);

        void onFailure(int statusCode, File file);

    }

    public static void simpleDownload(String url, String localStorePath, final OnDownloadListener listener) {

        AsyncHttpClient client = HttpConnectionFactory.getDefaultHttpClient();

        // The response body is written to localStorePath, which the listener then gets back as the
        // file.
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

    /**
     * Downloads without any notification; the only result is the file on disk.
     */
    public static void simpleDownload(String url, String localStorePath) {
        simpleDownload(url, localStorePath, null);
    }
}
