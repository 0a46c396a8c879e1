/*
 * Fetches up to 40 hot news items, returns them as NewsEntity objects, and also stores them in the
 * database under Flags.TOP_COLUMN_ID. Each JSON object becomes an entity and a matching
 * ContentValues row in the same pass, so the returned list and the stored rows stay in step.
 */
package com.news.asynctask;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.entity.NewsEntity;
import com.news.util.DBAdapter;
import com.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotListAsyncTask extends AsyncTask<Void, Void, List<NewsEntity>> {

	private DBAdapter dbAdapter = null;
	
	public GetHotListAsyncTask(DBAdapter dbAdapter){
		this.dbAdapter = dbAdapter;
	}
	
	@Override
	protected List<NewsEntity> doInBackground(Void... params) {
		try {
			String property = new StringBuilder("langs=")
			.append(InitInfo.LANGS)
			.append("&count=")
			.append("40")
			.toString();
			String url = Flags.URL_GETHOTLISTWITHCOLUMNS;
			String string = Utils.getDataFromNetwork(url, property);
			JSONArray jsonArray;
			try {
				// A JSONException from here is caught by the inner handler and other exceptions by
				// the outer one; both fall through to null.
				jsonArray = new JSONArray(string);

				int len = jsonArray.length();
				List<NewsEntity> list = new ArrayList<NewsEntity>();
				List<ContentValues> contentValuesList = new ArrayList<ContentValues>();				
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					NewsEntity newsEntity = Utils.getEntityByJSONObject(jsonObject);
					ContentValues values = Utils.setContentValuesByEntity(newsEntity, Flags.TOP_COLUMN_ID);					
					list.add(newsEntity);		
					contentValuesList.add(values);
				}
				// The insert happens only after the whole array has parsed, so a malformed entry
				// means nothing is written and nothing is returned.
				dbAdapter.insertRecommendItemFromNet(contentValuesList, Flags.TOP_COLUMN_ID);
				return list;

			} catch (JSONException e) {
				Log.e("error", e.toString());
			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return null;
	}

}
