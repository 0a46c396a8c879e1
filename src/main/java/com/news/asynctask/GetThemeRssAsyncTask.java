/*
 * Fetches the topic list from the server in the background and stores it locally. It posts the
 * language code and parses the JSON array reply into one ContentValues row per topic. It then
 * hands all rows to the DBAdapter in a single call. The task's result is the number of topics
 * stored, or -1 when the request, parsing or insert fails.
 */
package com.news.asynctask;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.util.DBAdapter;
import com.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetThemeRssAsyncTask extends AsyncTask<Void, Void, Integer> {
	
	private DBAdapter dbAdapter = null;
	
	public GetThemeRssAsyncTask(DBAdapter adapter) {
		super();
		this.dbAdapter = adapter;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			String postData = "langs=" + InitInfo.LANGS;
			String jsonData = Utils.getDataFromNetwork(Flags.URL_GETALLTOPIC, postData);
			JSONObject jsonObj = null;
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(jsonData);
				List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
				int rows = jsonArray.length();
				for (int i = 0; i < rows; ++i) {
					jsonObj = jsonArray.getJSONObject(i);
					ContentValues itemValues = new ContentValues();
					itemValues.put("TopicID", jsonObj.getInt("TopicID"));
					itemValues.put("TopicTitle", jsonObj.getString("TopicTitle"));
					itemValues.put("IconUrl", jsonObj.getString("IconUrl"));
					// The boolean flag is stored as 1 or 0, the integer form SQLite uses for
					// booleans.
					itemValues.put("IsActive", jsonObj.getBoolean("IsActive") ? 1 : 0);
					itemValues.put("DateAdded", jsonObj.getString("DateAdded"));
					itemValues.put("ArticleCount", jsonObj.getInt("ArticleCount"));
					itemValues.put("Type", jsonObj.getInt("Type"));
					itemValues.put("Langs", jsonObj.getString("Langs"));
					itemValues.put("Alias", jsonObj.getString("Alias"));
					contentValuesList.add(itemValues);
				}
				// The insert runs only after every object has parsed, so one missing key throws a
				// JSONException and aborts the whole batch. An empty array still inserts an empty
				// list and yields 0, not -1; for example, a three-element array returns 3.
				dbAdapter.insertTopicItemFromNet(contentValuesList);
				return rows;
			} catch (JSONException e) {
				Log.e("error", e.toString());
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return -1;
	}

}
