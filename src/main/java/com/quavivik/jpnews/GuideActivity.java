/*
 * Shows a guide screen built around a BindInstallView, moving to MainTabActivity when its continue
 * callback fires and forwarding its download and click analytics callbacks to AnalyticsAgent.
 */
package com.quavivik.jpnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.hj.function.guidle.BindInstallView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sdk.hujiang.analytics.AnalyticsAgent;

public class GuideActivity extends FragmentActivity {
	public static final String TAG = "GuideActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		
		BindInstallView bindView = (BindInstallView)findViewById(R.id.bind_view);
		bindView.setOnContinueClickListener(new BindInstallView.OnContinueClickListener() {
			@Override
			public void onContinueCallback() {
				Intent intent = new Intent(GuideActivity.this,MainTabActivity.class);
				startActivity(intent);	
				// Finishing the guide keeps the back key from returning to it from the main tabs.
				finish();
			}
		});
		
		bindView.setOnBindInstallBICallback(new BindInstallView.OnBindInstallBICallback() {
			@Override
			public void onBindInstallDownloadBICallback(Context context, String biAction, HashMap<String, String> biData) {
				sendData(biAction, biData);
			}

			@Override
			public void onBindInstallClickBICallback(Context context, String biAction, HashMap<String, String> biData) {
				sendData(biAction, biData);
			}

			// Copies each biData entry into an analytics map: the first appendKV call, with null,
			// supplies the map, and later calls pass that map in and ignore the return. With empty
			// biData, data stays null and onEvent gets null. Any exception, including from a null
			// biData, is only logged, so the guide carries on.
			private void sendData(String biAction, HashMap<String, String> biData){
				try {
					HashMap<String, String> data = null;
					Iterator<Map.Entry<String, String>> iterator = biData.entrySet().iterator();
					while(iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String value = entry.getValue();
						if(data == null) {
							data = AnalyticsAgent.appendKV(null, key, value);
						} else {
							AnalyticsAgent.appendKV(data, key, value);
						}
					}
					AnalyticsAgent.onEvent(GuideActivity.this, biAction, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
