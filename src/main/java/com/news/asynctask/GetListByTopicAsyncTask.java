/*
 * Fetches up to 20 news items for a topic (params[1]) published between Flags.START_TIME and the
 * given end time (params[0]). The topic ID is stored as the holder's cateID, so the result has the
 * same CateIdAndListDataHolder shape as the category lists. Nothing is written to the database.
 */
package com.news.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.CateIdAndListDataHolder;
import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.entity.NewsEntity;
import com.news.util.Utils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListByTopicAsyncTask extends AsyncTask<String, Void, CateIdAndListDataHolder> {

	@Override
	protected CateIdAndListDataHolder doInBackground(String... params) {
		String nowDate = params[0];
		String topicID = params[1];
		try {
			String property = new StringBuilder("langs=")
			.append(InitInfo.LANGS)
			.append("&count=")
			.append("20")
			.append("&topicID=")
			.append(topicID)
			.append("&beginTime=")
			.append(URLEncoder.encode(Flags.START_TIME, "UTF-8"))
			.append("&endTime=")
			.append(URLEncoder.encode(nowDate, "UTF-8"))
			.toString();
			String url = Flags.URL_GETLISTBYTOPICWITHTIME;
			JSONArray jsonArray;
			String string = Utils.getDataFromNetwork(url, property);

			try {
				jsonArray = new JSONArray(string);			
				int len = jsonArray.length();
				CateIdAndListDataHolder holder = new CateIdAndListDataHolder();
				// A topicID that is not an integer throws NumberFormatException after the request,
				// and the catches return null.
				holder.setCateID(Integer.parseInt(topicID));
				NewsEntity newsEntity;
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Uses the theme-specific converter, not the getEntityByJSONObject used by the
					// category tasks.
					newsEntity = Utils.getEntityByJSONObjectForTheme(jsonObject);		
					// Entities are appended directly into the list that the holder returns.
					holder.getNewsList().add(newsEntity);		
				}
				return holder;			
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
