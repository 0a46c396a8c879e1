/*
 * Shows topics from the local topic table as a grid and, when one is picked, a pull-to-refresh
 * list of its articles on the same screen. setThemeGrid builds topicList from the cursor, capped
 * at 24 plus a "more" placeholder with id -1 that adds up to 24 rows per tap; an empty table makes
 * GetRssThread fetch topics first. Picking a topic hides the grid, shows button_back and loads
 * articles through GetListByTopicThread, while pulling appends older ones through
 * GetMoreListByTopicThread; both drop results whose id is not currentTopicID. The ad banner hides
 * once the grid scrolls past its top rows or after closeAd.
 */
package com.quavivik.jpnews;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.news.asynctask.GetListByTopicAsyncTask;
import com.news.asynctask.GetThemeRssAsyncTask;
import com.news.controls.PullToRefreshListView;
import com.news.controls.PullToRefreshListView.OnRefreshOldListener;
import com.news.entity.CateIdAndListDataHolder;
import com.news.entity.NewsEntity;
import com.news.entity.Topic;
import com.news.util.AdUtil;
import com.news.util.DBAdapter;
import com.news.util.DataProcessing;
import com.news.util.PrefUtil;
import com.news.util.ThemeContentListAdapter;
import com.news.util.TopicGridAdapter;
import com.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题首页
 *
 */
public class ThemeActivity extends BaseActivityForTab {
	
	private PullToRefreshListView pullToRefreshListView;
	private GridView gridView;
	private TopicGridAdapter topicGridAdapter;
	private ThemeContentListAdapter themeContentListAdapter;
	/**
	 * Mirrors the grid; while table rows remain unshown, its last element is the "more"
	 * placeholder with id -1, and new topics are inserted before it.
	 */
	private List<Topic> topicList;
	/**
	 * Null until the current topic's articles load; a non-null list lets the same topic be
	 * reopened without fetching.
	 */
	private List<NewsEntity> newsEntityList;
	private Button button_back;
	private ImageButton refresh_btn;
	private ProgressBar progressBar;
	
	/**
	 * Starts at 0 before any topic is chosen; list results whose category id differs from it are
	 * dropped.
	 */
	private int currentTopicID = 0; //当前专题的id
	
	public RelativeLayout rl_ad;//广告图
	public static AdUtil au;
	/**
	 * Static, so every instance shares it; onCreate sets it from PrefUtil and closeAd sets it to
	 * true, and it is checked before the ad is shown again.
	 */
	private static boolean isAdClosed;
	/**
	 * Last first-visible position recorded by the grid's onScroll; above 2 the ad is hidden.
	 */
	private int first_Visible_Item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.theme);
		
		openDataBase();
		
		progressBar = (ProgressBar) this.findViewById(R.id.theme_progressBar);
		refresh_btn = (ImageButton) this.findViewById(R.id.theme_refresh_btn);		
		refresh_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshContent();
			}
		});
			
		gridView = (GridView) this.findViewById(R.id.theme_gridview);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// Any tap on the grid hides the ad.
				rl_ad.setVisibility(View.GONE);
				
				// 最后一项为“更多”时加载剩余专题
				if(position == topicList.size() - 1 && topicList.get(position).getTopicID() == -1){
					// Re-reads the whole table, where topicList.size() - 1 is the number of topics
					// already shown because the last element is the placeholder.
					Cursor mCursor = dbAdapter.getTopicItems();
					startManagingCursor(mCursor);				
					
					int length = 0;
					
					// If the table now has fewer rows than the grid holds, length stays 0 and
					// nothing is added.
					if(mCursor.getCount() >= topicList.size()){
						length = mCursor.getCount();
					}else{
						length = 0;
					}
					
					if(length > 0){
						// Starts at the first unshown row and adds at most 24: e.g. with 30 rows
						// and 25 grid items (24 topics plus "more"), i runs from 24 to 29 and adds
						// 6 topics.
						int i = topicList.size() - 1, j = 0;
						Topic topic;
						while(i < length && j < 24){
							mCursor.moveToPosition(i);
							
							topic = new Topic();
							topic.setTopicID(mCursor.getInt(mCursor.getColumnIndex("TopicID")));
							topic.setTopicTitle(mCursor.getString(mCursor.getColumnIndex("TopicTitle")));
							topic.setIconUrl(mCursor.getString(mCursor.getColumnIndex("IconUrl")));
							topic.setIsActive(mCursor.getInt(mCursor.getColumnIndex("IsActive")) == 1);
							topic.setDateAdded(mCursor.getString(mCursor.getColumnIndex("DateAdded")));
							topic.setArticleCount(mCursor.getInt(mCursor.getColumnIndex("ArticleCount")));
							topic.setType(mCursor.getInt(mCursor.getColumnIndex("Type")));
							topic.setLangs(mCursor.getString(mCursor.getColumnIndex("Langs")));
							topic.setAlias(mCursor.getString(mCursor.getColumnIndex("Alias")));
							
							// Inserting before the last index keeps the placeholder at the end.
							topicList.add(topicList.size() - 1, topic);
							
							i ++;
							j ++;
						}
						
						// Once every row is shown the placeholder goes; in the example above i
						// reaches 30, which equals length, so "more" is removed.
						if(i >= length){
							topicList.remove(topicList.size() - 1);
						}
						
						topicGridAdapter.notifyDataSetChanged();
						
					}
				}else{
					int topicID = topicList.get(position).getTopicID();
					
					gridView.setVisibility(View.GONE);
					button_back.setVisibility(View.VISIBLE);
					button_back.setText(topicList.get(position).getTopicTitle());
					
					// Reopening the current topic only shows the list again, without fetching, once
					// its articles have loaded; otherwise they load again.
					if(topicID == currentTopicID && newsEntityList != null){
						pullToRefreshListView.setVisibility(View.VISIBLE);
					}else{
						currentTopicID = topicID;
						// Until the new load finishes, another tap on this topic fetches again
						// instead of showing an empty list.
						newsEntityList = null;
						refreshThemeContentList();
					}
				}
			}
		});
		
		
		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.theme_list);
		pullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startNewsShowActivity(position, newsEntityList, getString(R.string.theme));
			}
		});
		
		
		button_back = (Button) this.findViewById(R.id.theme_button_back);
		button_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				
				// Going back to the grid restores the ad only when the grid is near its top and
				// the ad has not been closed.
				if(first_Visible_Item > 2){
					rl_ad.setVisibility(View.GONE);
				}else{
					if(!isAdClosed){
						rl_ad.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		/* 设置专题的下拉监听器 */
		pullToRefreshListView.setOnRefreshOldListener(new OnRefreshOldListener() {

			@Override
			public void onRefreshOld() {
				GetMoreListByTopicThread glbtt = new GetMoreListByTopicThread();
			
				// Passes the oldest loaded article's update time as the starting point for older
				// items, so it needs newsEntityList to be loaded and non-empty.
				String lastUpdateTime = newsEntityList.get(newsEntityList.size() - 1).getLastUpdateTime();
			
				glbtt.execute(new String[]{lastUpdateTime,
											Integer.toString(currentTopicID)});
	    	}
		});		
		
		setThemeGrid();
		
		// 显示广告
		rl_ad = (RelativeLayout) findViewById(R.id.library_ad);
		au = new AdUtil(rl_ad, this, getWidth());
		
		// isAdClosed is read from PrefUtil here; closeAd also sets it.
		isAdClosed = PrefUtil.isTodayClosed(this);

		//专题网格滑动时控制广告显示
		gridView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Visibility changes only when the scroll state changes, using the position that
				// onScroll last recorded.
				if(first_Visible_Item > 2){
					rl_ad.setVisibility(View.GONE);
				}else{
					if(!isAdClosed){
						rl_ad.setVisibility(View.VISIBLE);
					}
				}		
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				first_Visible_Item = firstVisibleItem;				
			}
		});		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is static, so a close made in another instance also hides the ad here.
		if(isAdClosed){
			rl_ad.setVisibility(View.GONE);
		}
	}


	/**
	 * Takes a View, which matches the signature of a layout onClick handler; it records the close
	 * through PrefUtil and hides the banner.
	 */
	public void closeAd(View view){
		PrefUtil.putAdDate(this);
		rl_ad.setVisibility(View.GONE);
		isAdClosed = true;
	}
		
	/**
	 * Loads the current topic's newest articles, passing the current time string and the topic id
	 * to the task.
	 */
	private void refreshThemeContentList(){
		if(Utils.networkIsAvailable(this)){
			GetListByTopicThread glbtt = new GetListByTopicThread();
			glbtt.execute(new String[]{DataProcessing.getStrTime(),
										Integer.toString(currentTopicID)});
		}else{
			shortToast(R.string.NetWorkUnavailable);
		}
	}
	
	/**
	 * Fetches topics into the table through GetRssThread, whose onPostExecute rebuilds the grid
	 * when rows arrive.
	 */
	private void refreshThemeGrid(){
		if(Utils.networkIsAvailable(this)){
			GetRssThread grt = new GetRssThread(dbAdapter);
			grt.execute();
		}else{
			shortToast(R.string.NetWorkUnavailable);
		}
	}
	
	/* 设置主题的grid */
	private void setThemeGrid(){
		// Topics come from the local table; an empty table starts a network fetch instead, and the
		// grid is built when that fetch finishes.
		Cursor mCursor = dbAdapter.getTopicItems();
		startManagingCursor(mCursor);
		
		
		if(mCursor.getCount() == 0){
			refreshThemeGrid();
		}else{
			topicList = new ArrayList<Topic>();
			Topic topic;
			int count = mCursor.getCount();
			int length = count;
			
			if(count > 24){ //如果要显示的专题数大于24,则只显示24个,其余隐藏
				length = 24; 
			}
			
			for(int i = 0; i < length; i ++){
				mCursor.moveToPosition(i);
				
				topic = new Topic();
				topic.setTopicID(mCursor.getInt(mCursor.getColumnIndex("TopicID")));
				topic.setTopicTitle(mCursor.getString(mCursor.getColumnIndex("TopicTitle")));
				topic.setIconUrl(mCursor.getString(mCursor.getColumnIndex("IconUrl")));
				topic.setIsActive(mCursor.getInt(mCursor.getColumnIndex("IsActive")) == 1);
				topic.setDateAdded(mCursor.getString(mCursor.getColumnIndex("DateAdded")));
				topic.setArticleCount(mCursor.getInt(mCursor.getColumnIndex("ArticleCount")));

				topic.setType(mCursor.getInt(mCursor.getColumnIndex("Type")));
				topic.setLangs(mCursor.getString(mCursor.getColumnIndex("Langs")));
				topic.setAlias(mCursor.getString(mCursor.getColumnIndex("Alias")));
				
				topicList.add(topic);
			}
			
			// 添加一项用于显示更多
			if(count > 24){
				topic = new Topic();
				topic.setTopicTitle(getString(R.string.moreTopic));
				// Id -1 is what the grid click handler checks to recognize the placeholder.
				topic.setTopicID(-1);
				topicList.add(topic);
			}
			
			// A new adapter on each call, so a refresh replaces the whole grid contents.
			topicGridAdapter = new TopicGridAdapter(this, topicList, gridView);
			gridView.setAdapter(topicGridAdapter);
			
			gridView.setVisibility(View.VISIBLE);
		}
	}
	
	private class GetRssThread extends GetThemeRssAsyncTask{

		public GetRssThread(DBAdapter dbAdapter) {
			super(dbAdapter);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			progressBar.setVisibility(View.GONE);
			refresh_btn.setVisibility(View.VISIBLE);
			
			// -1 shows a network error, a value above 0 rebuilds the grid from the table, and 0
			// reports that no data arrived.
			if(result != -1){
				if(result > 0){
					setThemeGrid();
				}else{
					shortToast(R.string.noAvailableData);
				}
			}else{
				shortToast(R.string.NetWorkError);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressBar.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.GONE);
		}		
	}

	private class GetListByTopicThread extends GetListByTopicAsyncTask{

		@Override
		protected void onPostExecute(CateIdAndListDataHolder result) {
			progressBar.setVisibility(View.GONE);
			refresh_btn.setVisibility(View.VISIBLE);
			
			if(result == null){
				shortToast(R.string.NetWorkError);
			}else if(result != null && result.getCateID() != currentTopicID){
				return;
			}else{			
				List<NewsEntity> list = result.getNewsList();
				int length = list.size();
				
				if(length > 0){
					// Copies into a fresh list, which the item click listener and the load-older
					// path then use.
					newsEntityList = new ArrayList<NewsEntity>();
					for(int i = 0; i < length; i ++){
						newsEntityList.add(list.get(i));
					}
					themeContentListAdapter = new ThemeContentListAdapter(ThemeActivity.this, newsEntityList);
					pullToRefreshListView.setAdapter(themeContentListAdapter);					
					
					// Shows the list only if the user has not gone back to the grid in the
					// meantime.
					if(!gridView.isShown()){
						pullToRefreshListView.setVisibility(View.VISIBLE);
					}
				}else{
					shortToast(R.string.noAvailableData);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Appends older articles to newsEntityList and refreshes the existing adapter; the pull footer
	 * is completed whatever the result.
	 */
	private class GetMoreListByTopicThread extends GetListByTopicAsyncTask{

		@Override
		protected void onPostExecute(CateIdAndListDataHolder result) {
			super.onPostExecute(result);
			
			pullToRefreshListView.onRefreshOldComplete();
			
			if(result == null){
				shortToast(R.string.NetWorkError);
			}else if(result != null && result.getCateID() != currentTopicID){
				return;
			}else{			
				List<NewsEntity> list = result.getNewsList();
				int length = list.size();
				
				if(length > 0){				
					for(int i = 0; i < length; i ++){
						// Adds to the same list the adapter holds, so notifyDataSetChanged shows
						// the new rows.
						newsEntityList.add(list.get(i));
					}
					themeContentListAdapter.notifyDataSetChanged();

				}else{
					shortToast(R.string.noAvailableData);
				}
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		closeDataBase();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.theme_menu, menu);
		return true;
	}
	
	/**
	 * Refreshes whatever is on screen: the grid if it is shown, otherwise the current topic's
	 * article list.
	 */
	private void refreshContent(){
		if(gridView.isShown()){
			refreshThemeGrid();
		}else{
			refreshThemeContentList();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.theme_menu_refresh:
			refreshContent();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
