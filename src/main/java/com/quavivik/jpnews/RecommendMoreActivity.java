/*
 * Shows a list of recommended apps fetched from a web service. onCreate wires the back button and
 * records whether the screen is exactly high density. It starts GetAppThread only when an active
 * network is available; otherwise it just shows a toast. The task shows the progress layout,
 * downloads the reply and parses it as a JSON array of AppInfo objects off the main thread. It
 * then hides the progress layout and either hands the list to RecommendAdapter or shows a failure
 * toast.
 */
package com.quavivik.jpnews;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.news.entity.AppInfo;
import com.news.util.RecommendAdapter;
import com.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMoreActivity extends BaseActivity{

	private Button button_back;
	private ListView listView;
	private RelativeLayout recommend_progressBar;
	/**
	 * Passed to RecommendAdapter. It is set only when densityDpi equals DENSITY_HIGH exactly, so
	 * every other density, higher ones included, leaves it false.
	 */
	private boolean high_density = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_more);

		button_back = (Button) findViewById(R.id.recommend_more_button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			high_density = true;
		}

		listView = (ListView) findViewById(R.id.recommend_listView);
		recommend_progressBar = (RelativeLayout) findViewById(R.id.recommend_progressBar);
		
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check has to
		// come before isAvailable.
		if (info != null && info.isAvailable()) {
			GetAppThread gat = new GetAppThread();
			gat.execute();
		} else {
			shortToast(R.string.NetWorkUnavailable);
		}
	}

	private class GetAppThread extends AsyncTask<Void, Void, List<AppInfo>> {

		@Override
		protected List<AppInfo> doInBackground(Void... params) {
			try {

				String content = "action=get_more_app&alias=android_hj_new_jp";
				String dataString = Utils.getDataFromNetwork(
						"http://api.example/app/api/mobile_BuloUtility.ashx?", content);
				try {

					JSONArray jsonArray=new JSONArray(dataString);

					List<AppInfo> list = new ArrayList<AppInfo>();
					
					for(int i = 0; i < jsonArray.length(); i++){
						
						AppInfo appInfo = new AppInfo();
						
						JSONObject jsonObject = jsonArray.getJSONObject(i); 
						
						appInfo.setAppName(jsonObject.getString("appname"));
						appInfo.setAppIcon(jsonObject.getString("appicon"));
						appInfo.setDesc(jsonObject.getString("desc"));
						appInfo.setVer(jsonObject.getString("ver"));
						appInfo.setDownUrl(jsonObject.getString("downurl"));
						appInfo.setLinkUrl(jsonObject.getString("linkurl"));
						
						list.add(appInfo);
						
					}
					return list;					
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

		@Override
		protected void onPostExecute(List<AppInfo> result) {
			super.onPostExecute(result);
			
			// Hidden in both outcomes so that a failed load does not leave the spinner running.
			recommend_progressBar.setVisibility(View.GONE);
			
			if(result != null){
				
				listView.setAdapter(new RecommendAdapter(RecommendMoreActivity.this, result, listView, high_density));
				
			}else{
				shortToast(R.string.requestFailAndWait);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			recommend_progressBar.setVisibility(View.VISIBLE);
		}
	}
}
