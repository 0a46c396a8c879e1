/*
 * Fetches the latest 20 news items across all categories between Flags.START_TIME and the end time
 * in params[0]. Utils parses them into NewsEntity objects. Nothing is cached, and a network,
 * encoding or parse failure is logged and returns null.
 */
package com.news.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.entity.NewsEntity;
import com.news.util.Utils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;

public class GetListRssAsyncTask extends AsyncTask<String, Void, List<NewsEntity>> {

	@Override
	protected List<NewsEntity> doInBackground(String... params) {
		String nowDate = params[0];
		try {
			String property = new StringBuilder("langs=")
			.append(InitInfo.LANGS)
			.append("&count=")
			.append("20")
			.append("&beginTime=")
			.append(URLEncoder.encode(Flags.START_TIME, "UTF-8"))
			.append("&endTime=")
			.append(URLEncoder.encode(nowDate, "UTF-8"))
			.toString();
			String url = Flags.URL_GETLISTBYTIME;
			String string = Utils.getDataFromNetwork(url, property);

			try {
				// Parse errors are caught by the two handlers here and encoding or network errors
				// by the outer one; every one of them ends in null.
				return Utils.parseJsonDataToNewsList(string);			
			} catch (JSONException e) {
				Log.e("error", e.toString());
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return null;
	}

}
