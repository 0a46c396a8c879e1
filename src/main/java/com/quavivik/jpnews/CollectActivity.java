/*
 * Shows the rows of the local database's collection table once a user name is present. onStart
 * re-reads the table each time the screen comes forward. The refresh button runs
 * GetCollectItemsTask with the login user ID and re-reads the table when that task returns a
 * non-empty result. list and newsList are filled in step, so a clicked position indexes both; the
 * database is opened in onCreate and closed in onDestroy.
 */
package com.quavivik.jpnews;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.news.asynctask.GetCollectItemsAsyncTask;
import com.news.entity.Collect;
import com.news.entity.NewsEntity;
import com.news.util.CollectListAdapter;
import com.news.util.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivityForList {

	private ListView listView;
	private ProgressBar progressBar;
	private ImageButton btn_refresh;
	
	private List<Collect> list = new ArrayList<Collect>();
	private List<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private Button btn_back;
	private TextView collect_noitem_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		
		collect_noitem_hint = (TextView) findViewById(R.id.collect_noitem_hint);
		openDataBase();

		btn_back = (Button) findViewById(R.id.button_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_refresh = (ImageButton) findViewById(R.id.collect_refresh_btn);
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = getUserName();
				String userId = getLoginUserId();
				if (TextUtils.isEmpty(userName)) {
					Toast.makeText(CollectActivity.this,
							R.string.collect_loginFirst, Toast.LENGTH_SHORT)
							.show();
				} else {
					// A new task is made per click because an AsyncTask instance can be executed
					// only once; the check uses the user name while the task is given the user ID.
					new GetCollectItemsTask(dbAdapter).execute(userId);
				}
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.collect_progressBar);
		listView = (ListView) findViewById(R.id.collect_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				startNewsShowActivity(position, newsList, getString(R.string.collect));
			}
		});
	}
	
	/**
	 * The loop reads a row before moving, so it expects the cursor from getCollectItems to be on
	 * its first row already; both lists are cleared first so a re-read does not duplicate items.
	 */
	private void showCollectList(){
		list.clear();
		newsList.clear();
		
		Cursor mCursor = dbAdapter.getCollectItems();
		int len = mCursor.getCount();
		if(len>0){
			for(int i=0; i<len; i++){
				Collect collect = new Collect();
				collect.setContentID(mCursor.getLong(mCursor.getColumnIndex("ContentID")));
				collect.setDateAdded(mCursor.getString(mCursor.getColumnIndex("DateAdded")));
				collect.setTitle(mCursor.getString(mCursor.getColumnIndex("Title")));
				collect.setCollectionID(mCursor.getLong(mCursor.getColumnIndex("CollectionID")));
				list.add(collect);
				
				NewsEntity newsEntity = new NewsEntity();
				newsEntity.setContentID(collect.getContentID());
				newsEntity.setTitle(collect.getTitle());
				// Only the content ID and title are copied into the entity handed on when the item
				// is clicked.
				newsList.add(newsEntity);
				
				mCursor.moveToNext();
			}
			
			listView.setAdapter(new CollectListAdapter(this, list));
			
			listView.setVisibility(View.VISIBLE);
			collect_noitem_hint.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			collect_noitem_hint.setVisibility(View.VISIBLE);
		}
		
		mCursor.close();
	}

	/**
	 * Runs each time the screen comes forward, so returning from a news screen re-reads the table;
	 * without a user name it only toasts and leaves the shown list as it was.
	 */
	@Override
	protected void onStart() {
		String userName = getUserName();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(CollectActivity.this, R.string.collect_loginFirst,
					Toast.LENGTH_SHORT).show();
		} else {
			showCollectList();
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		closeDataBase();
		super.onDestroy();
	}
	
	private class GetCollectItemsTask extends GetCollectItemsAsyncTask{

		public GetCollectItemsTask(DBAdapter dbAdapter) {
			super(dbAdapter);
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			progressBar.setVisibility(View.GONE);
			btn_refresh.setVisibility(View.VISIBLE);
			// A null or empty result counts as a network error; any other value triggers a re-read
			// from the database.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(CollectActivity.this, R.string.NetWorkError,
						Toast.LENGTH_SHORT).show();
			} else {
				showCollectList();
			}
		}
		
		@Override
		protected void onPreExecute() {
			
			// Hiding the refresh button blocks a second task while this one runs; onPostExecute
			// restores it.
			btn_refresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		
	}

}
