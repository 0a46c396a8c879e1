/*
 * Provides AsyncHttpClient instances: one shared client created at class load, or a new, separate
 * client on each call.
 */
package com.quavivik.common.net;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 默认异步网络实例
 * 基于{@link AsyncHttpClient}
 */
public class HttpConnectionFactory {
	private static AsyncHttpClient sHttpClient = new AsyncHttpClient();
	
	public static AsyncHttpClient getDefaultHttpClient(){
		return sHttpClient;
	}
	
	public static AsyncHttpClient newHttpClientInstance(){
		return new AsyncHttpClient();
	}
}
