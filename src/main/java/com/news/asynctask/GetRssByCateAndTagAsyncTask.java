/*
 * Loads up to 20 news items for one column and can also cache them. params[0] selects the source:
 * "listen" for the listening list, "cateID" for a child category and anything else for a parent
 * category. params[1] is the category ID, and params[2] ends the time window that starts at
 * Flags.START_TIME. The chosen column ID labels the returned holder and, when isWriteDB is set,
 * tags the rows inserted through the DBAdapter.
 */
package com.news.asynctask;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.news.entity.CateIdAndListDataHolder;
import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.entity.NewsEntity;
import com.news.util.DBAdapter;
import com.news.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRssByCateAndTagAsyncTask extends AsyncTask<String, Void, CateIdAndListDataHolder> {

	private DBAdapter dbAdapter = null;
	/**
	 * When false, the parsed items are only returned and the adapter is never used.
	 */
	private boolean isWriteDB = false;

	public GetRssByCateAndTagAsyncTask(DBAdapter dbAdapter, boolean isWriteDB){
		this.dbAdapter = dbAdapter;
		this.isWriteDB = isWriteDB;
	}

	@Override
	protected CateIdAndListDataHolder doInBackground(String... params) {	

		String which = params[0];
		// params[2] is read unconditionally, so even a "listen" call must pass three values.
		String nowDate = params[2];		

		try {
			// The default, kept for any category ID not matched below.
			int column = Flags.ORAL_COLUMN_ID;

			String property = new StringBuilder("langs=")
			.append(InitInfo.LANGS)
			.append("&count=")
			.append("20")
			.append("&beginTime=")
			.append(URLEncoder.encode(Flags.START_TIME, "UTF-8"))
			.append("&endTime=")
			.append(URLEncoder.encode(nowDate, "UTF-8"))
			.toString();

			String url;

			// The "listen" branch never reads params[1].
			if(which.equals("listen")){
				column = Flags.AUDITION_COLUMN_ID;
				url = Flags.URL_GETLISTENLISTWITHTIME;
			}
			else if(which.equals("cateID")){
				property = new StringBuilder(property).append("&cateID=").append(params[1]).toString();
				//参数是二级栏目时用「/GetListByChildCateWithTime」
				if(params[1].equals("4042")){
					column = Flags.ORAL_COLUMN_ID;
				}
				else if(params[1].equals("4071")){
					column = Flags.IELTS_COLUMN_ID;
				}
				else if(params[1].equals("4073")){
					column = Flags.MOVIE_COLUMN_ID;
				}
				url = Flags.URL_GETLISTBYCHILDCATEWITHTIME;
			}
			else{
				property = new StringBuilder(property).append("&cateID=").append(params[1]).toString();
				//参数是一级栏目时用「/GetListByParentCateWithTime」
				if(params[1].equals("4090")){
					column = Flags.WORK_COLUMN_ID;
				}
				url = Flags.URL_GETLISTBYPARENTCATEWITHTIME;
			}

			String string = Utils.getDataFromNetwork(url, property);

			try {

				JSONObject json;
				JSONArray jsonArray = new JSONArray(string);			
				CateIdAndListDataHolder holder = new CateIdAndListDataHolder();				
				holder.setCateID(column);
				NewsEntity newsEntity;				
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					json = jsonArray.getJSONObject(i);				
					newsEntity = Utils.getEntityByJSONObject(json);		
					holder.getNewsList().add(newsEntity);		
				}

				// Rows are built from the list already parsed, so the database and the returned
				// holder carry the same items, and nothing is written if parsing failed.
				if(isWriteDB){
					//插入数据库
					List<ContentValues> contentValuesList = new ArrayList<ContentValues>();				
					int len1 = holder.getNewsList().size();
					for (int i = 0; i < len1; i++) {
						ContentValues values = Utils.setContentValuesByEntity(holder.getNewsList().get(i), column);					
						contentValuesList.add(values);
					}
					dbAdapter.insertRecommendItemFromNet(contentValuesList, column);
				}

				return holder;			
			} catch (JSONException e) {				
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
