/*
 * Downloads up to 100 of a user's collected items (params[0] is the userID) and hands them to the
 * DBAdapter as one batch. Returns "true" after the insert and null on any failure.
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

/**
 * 从网络获得收藏夹内容的异步任务
 *
 */
public class GetCollectItemsAsyncTask extends AsyncTask<String, Void, String> {

	private DBAdapter dbAdapter = null;
	
	public GetCollectItemsAsyncTask(DBAdapter dbAdapter){
		this.dbAdapter = dbAdapter;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String property = new StringBuilder("userID=")
		.append(params[0])
		.append("&langs=")
		.append(InitInfo.LANGS)
		.append("&count=100")
		.toString();
		try {
			String url = Flags.URL_GETCOLLECTIONLISTBYUSERID;
			String string = Utils.getDataFromNetwork(url, property);
			JSONArray jsonArray = new JSONArray(string);			
			List<ContentValues> contentValuesList = new ArrayList<ContentValues>();				
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				// Keys of each ContentValues mirror the JSON field names; getLong throws when an
				// ID is missing or not numeric.
				values.put("CollectionID", object.getLong("CollectionID"));
				values.put("ContentID", object.getLong("ContentID"));
				values.put("DateAdded", object.getString("DateAdded"));
				values.put("Title", object.getString("Title"));
				contentValuesList.add(values);
			}
			// The insert runs only after every entry has parsed, so one missing or mistyped field
			// aborts the whole batch and nothing is written.
			dbAdapter.insertCollectItemFromNet(contentValuesList);
			return "true";
		} catch (JSONException e) {
			Log.e("error", e.toString());
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return null;
	}

}
