/*
 * Fetches up to 20 news items under a parent category within the window from Flags.START_TIME to
 * the caller's end time (params[0]). The items are paired with the category ID (params[1]) in a
 * CateIdAndListDataHolder. Any failure, including a non-numeric category ID, is logged and yields
 * null.
 */
package com.news.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.CateIdAndListDataHolder;
import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.util.Utils;

import java.net.URLEncoder;

import org.json.JSONException;

public class GetCatalogueListAsyncTask extends AsyncTask<String, Void, CateIdAndListDataHolder> {

	@Override
	protected CateIdAndListDataHolder doInBackground(String... params) {
		String nowDate = params[0];
		String cateID = params[1];
		try {
			String property = new StringBuilder("langs=")
			.append(InitInfo.LANGS)
			.append("&count=")
			.append("20")
			.append("&cateID=")
			.append(cateID)
			.append("&beginTime=")
			.append(URLEncoder.encode(Flags.START_TIME, "UTF-8"))
			.append("&endTime=")
			.append(URLEncoder.encode(nowDate, "UTF-8"))
			.toString();
			String url = Flags.URL_GETLISTBYPARENTCATEWITHTIME;
			String string = Utils.getDataFromNetwork(url, property);

			try {
				CateIdAndListDataHolder holder = new CateIdAndListDataHolder();
				// The ID is parsed only after the request, so a non-numeric cateID still costs a
				// network call before NumberFormatException turns the result into null.
				holder.setCateID(Integer.parseInt(cateID));		
				holder.setNewsList(Utils.parseJsonDataToNewsList(string));				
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
