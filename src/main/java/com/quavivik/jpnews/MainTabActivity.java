/*
 * Hosts five content activities as tabs switched by radio buttons, and restores the tab that was
 * selected before the last exit. Intents, button ids, tags and classes are parallel arrays indexed
 * 0 to 4, and a checked button maps its index to a tag for TabHost. onCreate also starts an update
 * check that may offer a download service. It initialises ImageLoader and the bulbs view, and
 * starts a SpreadThread whose callbacks become analytics events. HJSmallBulbsBIHandler routes the
 * bulbs library's BI calls to the analytics agents.
 */
package com.quavivik.jpnews;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.hj.function.spread.IAnalyticsAgent;
import com.hj.function.spread.SpreadThread;
import com.quavivik.bulbs.widget.SmallBulbsView;
import com.quavivik.framework.bi.BIHandler;
import com.quavivik.framework.bi.BIIntruder;
import com.mobclick.android.MobclickAgent;
import com.news.asynctask.CheckUpdateAsyncTask;
import com.news.util.GetMobileInfo;
import com.news.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import sdk.hujiang.analytics.AnalyticsAgent;

public class MainTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private TabHost mHost;

	// 定义五个Tab对应的Intent
	private Intent[] intentGroup = new Intent[5];

	// UI - 定义五个按钮
	private RadioButton[] rbGroup = new RadioButton[5];

	// UI - 按钮的id
	private int[] rbIds = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };

	// 定义五个Tab的标签
	private String[] tags = { "recommend", "latest", "catalogue", "theme", "about" };

	// 5个Tab的Activity类
	private Class<?>[] classes = { RecommendActivity.class, LatestActivity.class, CatalogueActivity.class, ThemeActivity.class,
			MoreActivity.class };

	/**
	 * The tag of the selected tab. It starts empty, is set from preferences in onCreate and by
	 * onCheckedChanged, and is saved in onDestroy.
	 */
	private String whichTab = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_layout);
		// Intent设置到5个tab上
		for (int i = 0; i < intentGroup.length; i++) {
			// classes[i] must stay aligned with tags[i] and rbIds[i], because one button index
			// picks both the tag and the activity behind it.
			intentGroup[i] = new Intent(this, classes[i]);
		}
		// 设置5个RadioButton的OnCheckedChangeListener
		for (int i = 0, len = rbGroup.length; i < len; i++) {
			rbGroup[i] = (RadioButton) findViewById(rbIds[i]);
			rbGroup[i].setOnCheckedChangeListener(this);
		}
		// This must run after intentGroup is filled and before any button is checked, because
		// onCheckedChanged uses mHost.
		setupIntent();
		SharedPreferences settings = getSharedPreferences("setStartTab", Context.MODE_PRIVATE);
		// On first launch this defaults to the first tag. For example, a saved "theme" checks
		// rbGroup[3], which fires onCheckedChanged and switches to that tab. A tag that matches
		// none of them checks no button.
		whichTab = settings.getString("whichTab", tags[0]);
		for (int i = 0, len = tags.length; i < len; i++) {
			if (whichTab.equals(tags[i])) {
				rbGroup[i].setChecked(true);
				break;
			}
		}
		// 检测更新
		if (Utils.networkIsAvailable(this)) {
			// The update check runs only when a network is available; otherwise there is none on
			// this launch.
			new CheckUpdateThread().execute();
		}
    	initSmallBulbs();
    	
    	// All three callbacks forward through sendData, so click, show and dialog-cancel events
    	// differ only by the type string they receive.
    	new SpreadThread(this, null, new IAnalyticsAgent(){
    		public void onShowBICallback(Context context, String type, HashMap<String, String> data) {
    			sendData(type, data);
    		}
    		public void onDialogCancelCallback(Context context, String type, HashMap<String, String> data) {
    			sendData(type, data);
    		}
    		public void onClickBICallback(Context context, String type, HashMap<String, String> data) {
    			sendData(type, data);
    		}
    		private void sendData(String type, HashMap<String, String> data){
				try {
					HashMap<String, String> params = null;
					Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
					    String key = entry.getKey();
					    String val = entry.getValue();
					    // The first pair calls appendKV with null to create the map, and each
					    // later pair adds to that map. If data is empty, params stays null and
					    // onEvent receives null.
					    if (null == params){
					    	params = AnalyticsAgent.appendKV(null, key, val);
					    }else{
					    	AnalyticsAgent.appendKV(params, key, val);
					    }
					}
					AnalyticsAgent.onEvent(MainTabActivity.this, type, params);
				} catch (Exception e) {
					// Any exception, a null data map included, is printed and swallowed, so a
					// failed report never leaves the callback.
					e.printStackTrace();
				} 
    		}
    	}).start();
	}
	
	private TabHost.TabSpec buildTabSpec(String tag, String label, int resIcon, final Intent content) {
		// Each tab gets the same label and icon here.
		return mHost.newTabSpec(tag).setIndicator(label, getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * 设置Tab标签
	 */
	private void setupIntent() {
		mHost = this.getTabHost();
		// Switching goes by tag, not index, so adding tag 4 first changes only the tab indices,
		// not which activity a button shows.
		mHost.addTab(buildTabSpec(tags[4], "news", R.drawable.icon, intentGroup[4]));
		mHost.addTab(buildTabSpec(tags[0], "news", R.drawable.icon, intentGroup[0]));
		mHost.addTab(buildTabSpec(tags[1], "news", R.drawable.icon, intentGroup[1]));
		mHost.addTab(buildTabSpec(tags[2], "news", R.drawable.icon, intentGroup[2]));
		mHost.addTab(buildTabSpec(tags[3], "news", R.drawable.icon, intentGroup[3]));
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled; calls with isChecked false do nothing.
		if (isChecked) {
			int buttonId = buttonView.getId();
			for (int i = 0, len = rbGroup.length; i < len; i++) {
				if (buttonId == rbIds[i]) {
					whichTab = tags[i];
					mHost.setCurrentTabByTag(whichTab);
					String selectedPage = null;
					switch (i) {
					case 0:
						selectedPage = getString(R.string.recommend);
						break;
					case 1:
						selectedPage = getString(R.string.latest);
						break;
					case 2:
						selectedPage = getString(R.string.catalogue);
						break;
					case 3:
						selectedPage = getString(R.string.theme);
						break;
					case 4:
						selectedPage = getString(R.string.more);
						break;
					}
					// Logs the tab's localized name. For example, checking rbIds[1] switches to
					// "latest" and logs R.string.latest.
					MobclickAgent.onEvent(this, "TAB点击", selectedPage);
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 记录上次退出是的Tab
		SharedPreferences settings = getSharedPreferences("setStartTab", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("whichTab", whichTab);
		// commit writes synchronously before super.onDestroy. If the process ends without
		// onDestroy, the previously saved tag stays.
		editor.commit();
		super.onDestroy();
	}
	
	private void initSmallBulbs() {
    	// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. These options, with memory
    	// and disc caching, become ImageLoader's defaults.
    	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(defaultOptions)
		.threadPriority(Thread.MIN_PRIORITY)
		.denyCacheImageMultipleSizesInMemory()
		.build();
	    // ImageLoader is a process-wide singleton, so this configuration applies to every screen
	    // that uses it.
	    ImageLoader.getInstance().init(config);        	
		SmallBulbsView mSmallBulbsView = (SmallBulbsView) findViewById(R.id.small_image);
        mSmallBulbsView.setRedPointEnable(false);
        mSmallBulbsView.loadActivity(this, "");
    	// Routes BI calls raised through BIIntruder to the handler below.
    	BIIntruder.instance().setHandler(new HJSmallBulbsBIHandler());
	}  
	
	/**
	 * Forwards each BI call to AnalyticsAgent with the same arguments. Login binding, user
	 * binding, startup and the scene callbacks do nothing.
	 */
	public class HJSmallBulbsBIHandler implements BIHandler{

		@Override
		public void bindLoginType(String arg0) {
		}

		@Override
		public void bindUserId(Context arg0, String arg1) {
		}

		@Override
		public void onError(Context arg0, String arg1) {
			AnalyticsAgent.onError(arg0, arg1);
		}

		@Override
		public void onError(Context arg0, Throwable arg1) {
			AnalyticsAgent.onError(arg0, arg1);
		}

		@Override
		public void onEvent(Context arg0, String arg1, long arg2) {
			AnalyticsAgent.onEvent(arg0, arg1, arg2);
		}

		@Override
		public void onEvent(Context arg0, String arg1, JSONObject arg2) {
			AnalyticsAgent.onEvent(arg0, arg1, arg2);
		}

		@Override
		public void onEvent(Context arg0, HashMap<String, String> arg1,
				String... arg2) {
			AnalyticsAgent.onEvent(arg0, arg1, arg2);
		}

		@Override
		public void onEvent(Context arg0, String arg1, long arg2, long arg3) {
			AnalyticsAgent.onEvent(arg0, arg1, arg2, arg3);
		}

		@Override
		public void onEvent(Context arg0, String arg1, Long arg2, Long arg3,
				HashMap<String, String> arg4) {
			AnalyticsAgent.onEvent(arg0, arg1, arg2, arg3, arg4);
		}

		@Override
		public void onEvent(Context arg0, String arg1, HashMap<String, String> arg2) {
			AnalyticsAgent.onEvent(arg0, arg1, arg2);
			// This is the only overload that also reports to MobclickAgent.
			MobclickAgent.onEvent(arg0, arg1, arg2);
		}

		@Override
		public void onEvent(Context arg0, String arg1) {
			AnalyticsAgent.onEvent(arg0, arg1);
		}

		@Override
		public void onPause(Context arg0) {
			AnalyticsAgent.onPause(arg0);
		}

		@Override
		public void onPause(Context arg0, HashMap<String, String> arg1) {
			// The map argument is dropped; only the context is passed on.
			AnalyticsAgent.onPause(arg0);
		}

		@Override
		public void onResume(Context arg0) {
			AnalyticsAgent.onResume(arg0);
		}

		@Override
		public void onStartup(Context arg0) {
			
		}

		@Override
		public void onSceneStart(Context arg0, String arg1) {
			
		}

		@Override
		public void onSceneEnd(Context arg0, String arg1) {
			
		}


		@Override
		public void onSceneEnd(Context arg0, String arg1,
				HashMap<String, String> arg2) {
			
		}

	}
	
	/**
	 * 
	 * 
	 * 检测更新线程
	 */
	private class CheckUpdateThread extends CheckUpdateAsyncTask {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// Expects "url|versionCode". It splits at the last '|', so a '|' in the url stays
				// there, e.g. "a|b.apk|12" gives url "a|b.apk" and version 12.
				String[] twoPart = result.split("\\|(?=[^|]*$)", 2);
				final String downLoadUrl = twoPart[0];
				// Only a strictly newer version prompts. For example, remote 12 with 12 installed
				// shows nothing, and remote 13 shows the dialog.
				int latestVersion = Integer.parseInt(twoPart[1]);
				int version = GetMobileInfo.getVersionCode(MainTabActivity.this);
				if (latestVersion > version) {
					new AlertDialog.Builder(MainTabActivity.this).setTitle(R.string.updateSoftware).setMessage(R.string.suggestDownLoadNewVersion)
							.setNegativeButton(R.string.Cancel, null).setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The captured url goes to DetectionSoftUpdateService as the
									// apkUrl extra; Cancel just dismisses the dialog.
									Intent intent = new Intent(MainTabActivity.this, DetectionSoftUpdateService.class);
									intent.putExtra("apkUrl", downLoadUrl);
									startService(intent);
								}
							}).show();
				}
			}
		}
	}
}
