/*
 * Asks the update service for the latest app version and returns its download URL and version code
 * joined by "|". Every failure path returns null.
 */
package com.news.asynctask;

import android.os.AsyncTask;

import com.news.util.Utils;

import org.json.JSONObject;

/**
 * 检测更新的异步任务
 *
 */
public class CheckUpdateAsyncTask extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		try {
			String url = new StringBuilder("http://update.news-api.example")
			.append("/app/api/mobile_Update.ashx?")
			.toString();
			String property = new StringBuilder("appname=")
			.append("APP_NAME_PLACEHOLDER")
			.append("&action=update")
			.toString();
			String string = Utils.getDataFromNetwork(url, property);
			// An empty reply skips parsing, and a null reply throws here and lands in the outer
			// catch; both end in null, as does a reply missing "ver" or "url".
			if(!string.equals("")){
				try{
					JSONObject json=new JSONObject(string); 
					int vercode = json.getInt("ver");//取版本号 
					String downLoadUrl = json.getString("url");//取下载地址 
					// The URL comes first and the version code after the "|"; e.g. ver 12 gives
					// the URL followed by "|12".
					return new StringBuilder(downLoadUrl)
					.append("|")
					.append(vercode)
					.toString();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}

}
