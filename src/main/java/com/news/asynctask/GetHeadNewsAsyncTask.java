/*
 * Downloads up to 20 headline items, each with a content ID plus an image link, title and URL, and
 * stores them through the DBAdapter in one batch. The return value is 1 after the insert and 0 on
 * any failure. The headlines themselves are only stored, never returned.
 */
package com.news.asynctask;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Flags;
import com.news.entity.HeadNews;
import com.news.entity.InitInfo;
import com.news.util.DBAdapter;
import com.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHeadNewsAsyncTask extends AsyncTask<Void, Void, Integer> {

	private DBAdapter dbAdapter = null;
	
	public GetHeadNewsAsyncTask(DBAdapter dbAdapter){
		this.dbAdapter = dbAdapter;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		HeadNews headNews;
		try {
			String url = Flags.URL_GETHEADNEWS;
			String property = new StringBuilder("langs=")
			.append(InitInfo.LANGS)
			.append("&count=20")
			.toString();			
			JSONObject json;
			String string = Utils.getDataFromNetwork(url, property);
			JSONArray jsonArray = new JSONArray(string);
			List<ContentValues> contentValuesList = new ArrayList<ContentValues>();				
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				// Each entry passes through a HeadNews and is then copied field by field into
				// ContentValues whose keys match the JSON names.
				headNews = new HeadNews();
				json = jsonArray.getJSONObject(i);
				headNews.setContentID(json.getLong("ContentID"));
				headNews.setImageLink(json.getString("ImageLink"));
				headNews.setImageTitle(json.getString("ImageTitle"));
				headNews.setImageUrl(json.getString("ImageUrl"));
				ContentValues values = new ContentValues();
				values.put("ContentID", headNews.getContentID());
				values.put("ImageLink", headNews.getImageLink());
				values.put("ImageTitle", headNews.getImageTitle());
				values.put("ImageUrl", headNews.getImageUrl());
				contentValuesList.add(values);
			}
			// The batch is written only after every entry has parsed, so one bad entry leaves
			// nothing inserted and returns 0.
			dbAdapter.insertHeadItemFromNet(contentValuesList);
			return 1;
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return 0;
	}

}
