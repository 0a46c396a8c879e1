/*
 * Lets the user pick one of four category tiles and then browse that category's news in a
 * pull-to-refresh list. A tile click hides the tile grid and shows the back and refresh buttons.
 * It then either reshows the loaded list or starts GetRssThread for the chosen category, while
 * pulling for older items runs GetMoreRssThread. Both tasks compare the reply's category with
 * currentCateID, so a reply for a category the user has left is dropped. The back button returns
 * to the grid, and the options menu offers refresh only while a category is open.
 */
package com.quavivik.jpnews;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.news.asynctask.GetCatalogueListAsyncTask;
import com.news.controls.PullToRefreshListView;
import com.news.entity.CateIdAndListDataHolder;
import com.news.entity.InitInfo;
import com.news.entity.NewsEntity;
import com.news.util.DataProcessing;
import com.news.util.NewsListAdapter;
import com.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CatalogueActivity extends BaseActivityForTab implements
		View.OnClickListener {
	private LinearLayout catalogue_ll;
	private RelativeLayout pratical_rl;
	private RelativeLayout test_rl;
	private RelativeLayout entertainment_rl;
	private RelativeLayout basic_rl;
	private Button button_back;
	private ProgressBar progressBar;
	private ImageButton refresh_btn;
	private List<NewsEntity> newsEntityList;
	private PullToRefreshListView pullToRefreshListView;
	private NewsListAdapter newsListAdapter;
	/**
	 * Category whose items newsEntityList holds or is loading; it starts at 0, and because
	 * newsEntityList starts null the first tile click always loads.
	 */
	private int currentCateID = 0;

	protected Context mContext;

	/**
	 * Each tile layout contains the same catalogue_text_title and catalogue_image_title IDs, so
	 * they are looked up inside each tile to set its own label and picture.
	 */
	private void init() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		refresh_btn = (ImageButton) findViewById(R.id.catalogue_refresh_btn);
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCatalogueContent();
			}
		});

		catalogue_ll = (LinearLayout) findViewById(R.id.catalogue_ll);
		pratical_rl = (RelativeLayout) findViewById(R.id.pratical_english_rl);
		((TextView) pratical_rl.findViewById(R.id.catalogue_text_title))
				.setText(R.string.practicalEnglish);
		((ImageView) pratical_rl.findViewById(R.id.catalogue_image_title))
				.setImageResource(R.drawable.practical_english);
		pratical_rl.setOnClickListener(this);
		test_rl = (RelativeLayout) findViewById(R.id.test_english_rl);
		((TextView) test_rl.findViewById(R.id.catalogue_text_title))
				.setText(R.string.testEnglish);
		((ImageView) test_rl.findViewById(R.id.catalogue_image_title))
				.setImageResource(R.drawable.test_english);
		test_rl.setOnClickListener(this);
		entertainment_rl = (RelativeLayout) findViewById(R.id.entertainment_english_rl);
		((TextView) entertainment_rl.findViewById(R.id.catalogue_text_title))
				.setText(R.string.entertainmentEnglish);
		((ImageView) entertainment_rl.findViewById(R.id.catalogue_image_title))
				.setImageResource(R.drawable.entertainment_english);
		entertainment_rl.setOnClickListener(this);
		basic_rl = (RelativeLayout) findViewById(R.id.basic_english_rl);
		((TextView) basic_rl.findViewById(R.id.catalogue_text_title))
				.setText(R.string.basicEnglish);
		((ImageView) basic_rl.findViewById(R.id.catalogue_image_title))
				.setImageResource(R.drawable.basic_english);
		basic_rl.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.catalogue_list2);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startNewsShowActivity(position, newsEntityList,
						getString(R.string.catalogue));
			}
		});
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is button_back itself; hiding it also drops the refresh item from the options
				// menu, because onPrepareOptionsMenu checks its visibility.
				v.setVisibility(View.GONE);

				refresh_btn.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.GONE);

				catalogue_ll.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalogue);
		mContext = this;
		init();

		// Registered after init() because the list view must already be found; the older page is
		// bounded by the last item's update time, so newsEntityList must hold at least one item,
		// which is true only after a successful load.
		pullToRefreshListView.setOnRefreshOldListener(new PullToRefreshListView.OnRefreshOldListener() {
			@Override
			public void onRefreshOld() {
				GetMoreRssThread gmrt = new GetMoreRssThread();
				String time = newsEntityList.get(newsEntityList.size() - 1)
						.getLastUpdateTime();
				gmrt.execute(time, String.valueOf(currentCateID));
			}
		});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each preparation, so the refresh item appears only while
		// button_back is visible, that is while a category is open.
		menu.clear();
		if (button_back.isShown()) {
			getMenuInflater().inflate(R.menu.catalogue_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.catalogue_menu_refresh:
			refreshCatalogueContent();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Starts at the practical category, so a click from an unexpected view loads that category
		// but leaves the back button's label unchanged.
		int cateID = InitInfo.PRACTICAL_ENGLISH_CATE_ID;
		switch (v.getId()) {
		case R.id.pratical_english_rl:
			cateID = InitInfo.PRACTICAL_ENGLISH_CATE_ID;
			button_back.setText(getString(R.string.practicalEnglish));
			break;
		case R.id.test_english_rl:
			cateID = InitInfo.TEST_ENGLISH_CATE_ID;
			button_back.setText(getString(R.string.testEnglish));
			break;
		case R.id.entertainment_english_rl:
			cateID = InitInfo.ENTERTAINMENT_ENGLISH_CATE_ID;
			button_back.setText(getString(R.string.entertainmentEnglish));
			break;
		case R.id.basic_english_rl:
			cateID = InitInfo.BASIC_ENGLISH_CATE_ID;
			button_back.setText(getString(R.string.basicEnglish));
			break;
		default:
			break;
		}

		catalogue_ll.setVisibility(View.GONE);
		button_back.setVisibility(View.VISIBLE);
		refresh_btn.setVisibility(View.VISIBLE);

		// The list holds this category's items only once its load succeeded; otherwise it loads again.
		if (cateID == currentCateID && newsEntityList != null) {
			pullToRefreshListView.setVisibility(View.VISIBLE);
		} else {
			// Clearing the list keeps the previous category's items from being reshown, and the
			// list view stays hidden until GetRssThread shows new ones.
			currentCateID = cateID;
			newsEntityList = null;
			refreshCatalogueContent();
		}

	}

	/**
	 * 刷新新闻
	 */
	private void refreshCatalogueContent() {
		// Passes the current time string and the category ID, in the same order GetMoreRssThread
		// uses with the last item's time; without a network only a toast is shown.
		if (Utils.networkIsAvailable(CatalogueActivity.this)) {
			GetRssThread grt = new GetRssThread();
			grt.execute(DataProcessing.getStrTime(),
					String.valueOf(currentCateID));
		} else {
			shortToast(R.string.NetWorkUnavailable);
		}
	}

	/**
	 * Loads the newest page of the current category and replaces the list with it.
	 */
	private class GetRssThread extends GetCatalogueListAsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The refresh button is swapped for the progress bar while this load runs;
			// onPostExecute swaps them back on every outcome.
			progressBar.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(CateIdAndListDataHolder result) {
			progressBar.setVisibility(View.GONE);
			refresh_btn.setVisibility(View.VISIBLE);

			if (result == null) {
				shortToast(R.string.NetWorkError);
			} else if (result == null || result.getCateID() == currentCateID) {
				int len = result.getNewsList().size();
				if (len > 0) {
					// A fresh list and adapter are built because GetMoreRssThread later appends
					// into newsEntityList and notifies newsListAdapter, so both must refer to this
					// list.
					newsEntityList = new ArrayList<NewsEntity>();
					for (int i = 0; i < len; i++) {
						newsEntityList.add(result.getNewsList().get(i));
					}
					newsListAdapter = new NewsListAdapter(CatalogueActivity.this,
							newsEntityList, pullToRefreshListView);
					pullToRefreshListView.setAdapter(newsListAdapter);
					// If the user pressed back during the load, the list is filled but left
					// hidden.
					if (button_back.isShown()) {
						pullToRefreshListView.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty reply keeps the previous newsEntityList, which is null right after
					// a category switch, so the next click on that tile loads again.
					shortToast(R.string.noAvailableData);
				}
			}
		}
	}

	/**
	 * Fetches the items older than the last one shown and appends them to the current list.
	 */
	private class GetMoreRssThread extends GetCatalogueListAsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(CateIdAndListDataHolder result) {
			super.onPostExecute(result);

			// Called before any check so the pull-to-refresh footer resets even on an error or a
			// dropped reply.
			pullToRefreshListView.onRefreshOldComplete();
			if (result == null) {
				shortToast(R.string.NetWorkError);
			} else if (result == null || result.getCateID() == currentCateID) {
				int len = result.getNewsList().size();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						// Older items go to the end of the existing list, and notifyDataSetChanged
						// redraws it through the adapter that already wraps it.
						newsEntityList.add(result.getNewsList().get(i));
					}
					newsListAdapter.notifyDataSetChanged();
				} else {
					shortToast(R.string.noAvailableData);
				}
			}
		}
	}
}
