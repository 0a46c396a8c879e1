/*
 * Shows the latest-news list tab. A fetch keyed by DataProcessing.getStrTime() fills listData and
 * builds a new adapter. Pulling at the bottom fetches from the last item's update time and appends
 * the results, and tapping an item opens it with whatever listData holds then. Both fetches are
 * GetListRssAsyncTask subclasses, and their onPostExecute runs on the UI thread and writes the
 * fields that the listeners read. A banner ad is shown or hidden by scroll position, by a shared
 * closed flag and by closeAd.
 */
package com.quavivik.jpnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.news.asynctask.GetListRssAsyncTask;
import com.news.controls.PullToRefreshListView;
import com.news.entity.NewsEntity;
import com.news.util.AdUtil;
import com.news.util.DataProcessing;
import com.news.util.NewsListAdapter;
import com.news.util.PrefUtil;
import com.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新新闻
 * 
 */
public class LatestActivity extends BaseActivityForTab {
	/**
	 * Null until the first successful full fetch. Each refresh replaces it with a new list rather
	 * than clearing it, so entries added by older-page loads are dropped.
	 */
	private List<NewsEntity> listData = null;
	protected Context mContext;
	private ProgressBar progressBar;
	private ImageButton mAdWallBtn;
	private ImageButton refresh_btn;
	private NewsListAdapter newsListAdapter;
	private PullToRefreshListView listView;
	public static AdUtil au;
	public RelativeLayout rl_ad;
	/**
	 * Static, so one value is shared by every instance of this activity. onCreate sets it from
	 * PrefUtil.isTodayClosed, and closeAd sets it to true.
	 */
	private static boolean isAdClosed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest);
		mContext = this;
		progressBar = (ProgressBar) findViewById(R.id.latest_progressBar);
		refresh_btn = (ImageButton) findViewById(R.id.latest_refresh_btn);
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshLatest();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.latest_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startNewsShowActivity(position, listData, getString(R.string.latest));
			}
		});
		listView.setOnRefreshOldListener(new PullToRefreshListView.OnRefreshOldListener() {
			public void onRefreshOld() {
				GetMoreRssThread gmrt = new GetMoreRssThread();
				// The last loaded entry's update time is the only argument handed to the task.
				// This needs an earlier successful load, so that listData holds at least one item.
				String time = listData.get(listData.size() - 1).getLastUpdateTime();
				gmrt.execute(time);
			}
		});
		// With no connection nothing is fetched and only a toast is shown.
		if (Utils.networkIsAvailable(LatestActivity.this)) {
			GetRssThread grt = new GetRssThread();
			grt.execute(DataProcessing.getStrTime());
		} else {
			shortToast(R.string.NetWorkUnavailable);
		}
		rl_ad=(RelativeLayout)findViewById(R.id.library_ad);
    	au=new AdUtil(rl_ad, this, getWidth());//广告初始化
    	isAdClosed=PrefUtil.isTodayClosed(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
    		
			// Updated on every onScroll call. The ad is re-evaluated only when the scroll state
			// changes, using the last recorded index. For example, index 2 or more hides it, and
			// index 0 or 1 shows it unless isAdClosed is set.
			private int first_Visible_Item;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (first_Visible_Item > 1) {//当首个可见的Item数大于第2个时，广告消失
					rl_ad.setVisibility(View.GONE);
				} else {//Item数小于2时，广告显示出来
					if (!isAdClosed) {
					rl_ad.setVisibility(View.VISIBLE);
					}
				}

			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				first_Visible_Item=firstVisibleItem;
			}});
		findviews();
	}

	private void findviews() {
		mAdWallBtn = (ImageButton)findViewById(R.id.btn_adwall);
		mAdWallBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        intent.setClassName(mContext, "com.hj.adwall.ADWallActivity");
		        mContext.startActivity(intent);
			}
		});		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This only hides the ad; showing it again is left to the scroll listener.
		if (isAdClosed) {	//与点击关闭按钮时调用的函数一样，只是将其放到onResume生命周期内，用以在点击Tab时获取是否应该显示广告
			   rl_ad.setVisibility(View.GONE);	
			}
	}
	/**
	 * 关闭广告
	 * @param v
	 */
    public void closeAd(View v){
    	// Storing the close lets later instances read it back through PrefUtil.isTodayClosed in
    	// onCreate.
    	PrefUtil.putAdDate(this);
    	rl_ad.setVisibility(View.GONE);
    	isAdClosed=true;

    }
	/**
	 * 刷新最新页面
	 */
	private void refreshLatest() {
		if (Utils.networkIsAvailable(LatestActivity.this)) {
			GetRssThread grt = new GetRssThread();
			grt.execute(DataProcessing.getStrTime());
		} else {
			shortToast(R.string.NetWorkUnavailable);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.latest_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.latest_menu_refresh:
			refreshLatest();
			break;
		}
		// Calling super after the switch passes every item on to the base class, the refresh item
		// included.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 
	 * 继承于查询RSS类，用于获取更多RSS资源，即下拉更多RSS
	 * 
	 */
	private class GetMoreRssThread extends GetListRssAsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<NewsEntity> result) {
			super.onPostExecute(result);
			// The footer loading state ends before the result is checked, so it ends on error and
			// on an empty page alike.
			listView.onRefreshOldComplete();
			if (result != null) {
				int len = result.size();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						listData.add(result.get(i));
					}
					// listData is the list that was passed to newsListAdapter when it was built,
					// so the items are appended there and the adapter is only notified.
					newsListAdapter.notifyDataSetChanged();
				} else {
					shortToast(R.string.noAvailableData);
				}
			} else {
				// A null result counts as a network error, kept apart from an empty page.
				shortToast(R.string.NetWorkError);
			}
		}
	}
	/**
	 * 
	 * 刷新最新页面RSS资源
	 * 
	 */
	private class GetRssThread extends GetListRssAsyncTask {

		@Override
		protected void onPreExecute() {
			// The refresh button is swapped for the spinner while the task runs; the menu refresh
			// item stays usable.
			progressBar.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(List<NewsEntity> result) {
			progressBar.setVisibility(View.GONE);
			refresh_btn.setVisibility(View.VISIBLE);
			if (result != null) {
				int len = result.size();
				if (len > 0) {
					// A new list and a new adapter replace the old ones, so any older entries
					// pulled in earlier are discarded.
					listData = new ArrayList<NewsEntity>();
					for (int i = 0; i < len; i++) {
						listData.add(result.get(i));
					}
					newsListAdapter = new NewsListAdapter(LatestActivity.this,
							listData, listView);
					listView.setAdapter(newsListAdapter);
					listView.setVisibility(View.VISIBLE);
				} else {
					shortToast(R.string.noAvailableData);
				}
			} else {
				// The null case here shows the "network unavailable" message, while the older-page
				// task shows NetWorkError.
				shortToast(R.string.NetWorkUnavailable);
			}
		}
	}
}
