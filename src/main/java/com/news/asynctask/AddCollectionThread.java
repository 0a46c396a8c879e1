/*
 * Adds an article to the user's server-side favorites on a background thread. When the reply
 * contains "True", it refreshes the local favorites table by running GetCollectItemsAsyncTask's
 * fetch on this same thread. The task result is the raw server reply, or null if the request
 * threw.
 */
package com.news.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.util.DBAdapter;
import com.news.util.Utils;

import java.net.URLEncoder;

/**
 * 收藏文章；参数为contentID, userID, userName。成功（应答含"True"）后重新取回收藏夹存入数据库
 */
public class AddCollectionThread extends AsyncTask<String, Void, String> {

	private DBAdapter dbAdapter = null;

	public AddCollectionThread(DBAdapter dbAdapter){
		this.dbAdapter = dbAdapter;
	}

	@Override
	protected String doInBackground(String... params) {
		String string = null;
		try {
			// Only the user name is URL-encoded; contentID and userID are appended exactly as
			// given, so they must already be plain text that is safe in a query.
			String property = new StringBuilder("contentID=")
			.append(params[0])
			.append("&userID=")
			.append(params[1])
			.append("&userName=")
			.append(URLEncoder.encode(params[2], "UTF-8"))
			.append("&langs=")
			.append(InitInfo.LANGS)
			.append("&valCode=")
			.append(Flags.VALCODE).toString();
			string = Utils.getDataFromNetwork(Flags.URL_ADDCOLLECTION, property);
			if(string != null && string.contains("True")){
				// 新收藏的CollectionID由服务器给出，所以取回整个收藏夹
				new GetCollectItemsAsyncTask(dbAdapter).doInBackground(params[1]);
			}
		} catch (Exception e) {
			// Every failure here is only logged, including an exception from the refresh call, and
			// whatever reply was already received is still returned.
			Log.e("error", e.toString());
		}
		return string;
	}

}
