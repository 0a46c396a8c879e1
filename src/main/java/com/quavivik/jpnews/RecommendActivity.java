/*
 * Runs a six-tab recommendation screen: the first tab shows a banner header and a topic list, and
 * the other five share a second list whose content depends on the selected tab. Each list is
 * filled first from the local database through dbAdapter, then replaced by results from background
 * tasks whose onPostExecute callbacks rebuild the adapters. State shared between handlers and
 * tasks includes currentTab, the two entity lists, their adapters and one update flag per tab.
 * onCreate must open the database before setTopList reads it, and onDestroy closes it.
 */
package com.quavivik.jpnews;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.news.asynctask.GetHeadNewsAsyncTask;
import com.news.asynctask.GetHotListAsyncTask;
import com.news.asynctask.GetRssByCateAndTagAsyncTask;
import com.news.controls.PullToRefreshListView;
import com.news.entity.CateIdAndListDataHolder;
import com.news.entity.Flags;
import com.news.entity.NewsEntity;
import com.news.util.AsyncHeadImageLoader;
import com.news.util.DBAdapter;
import com.news.util.DataProcessing;
import com.news.util.NewsListAdapter;
import com.news.util.Utils;
import com.news.view.RecommendLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日推荐 包括今日话题和其他选项卡
 * 
 */
public class RecommendActivity extends BaseActivityForTab {
	/**
	 * Backs the first tab's list; null until setTopList finds cached rows or GetHotEntityRssThread
	 * succeeds, replaced by both and grown page by page in onRefreshOld.
	 */
	private List<NewsEntity> hotEntityList = null;
	/**
	 * Backs the shared second list for whichever of the other five tabs is current; replaced on
	 * tab switch or refresh, appended to by older-page loads.
	 */
	private List<NewsEntity> newsList = null;
	/**
	 * X offset where the tab indicator last came to rest, used as the start of the next slide.
	 */
	private int currentX = 0;
	/**
	 * Holds a column id from columnIds, not an index; background results compare their category id
	 * against it to drop results for a tab the user has left.
	 */
	private int currentTab = Flags.TOP_COLUMN_ID;

	/**
	 * Each flag turns true after a successful network fetch for its tab, after which automatic
	 * loads on tab switch stop fetching; the refresh button and menu ignore the flags.
	 */
	private boolean isTopUpdate = false;
	private boolean isAuditionUpdate = false;
	private boolean isOralUpdate = false;
	private boolean isIeltsUpdate = false;
	private boolean isMovieUpdate = false;
	private boolean isWorkUpdate = false;

	private RecommendLayout rootView;

	private ImageView imageview_move;
	private ImageButton refresh_btn;
	private PullToRefreshListView listView;
	private PullToRefreshListView pullToRefreshListView;
	private ImageView imageView_header;
	private TextView textView_head;
	private TranslateAnimation ta;
	/**
	 * Kept so refreshHeadList can tell whether a header fetch is still running.
	 */
	private GetHeadNewsThread ghnt = null;
	private NewsListAdapter hotListAdapter;
	private NewsListAdapter newsListAdapter;
	private ProgressBar progressBar;

	private ImageButton mAdWallBtn;// 积分墙按钮
	protected Context mContext;

	// 导航栏
	private RadioGroup rg_toolbar;
	/**
	 * rbIds, columnIds and stringIds are parallel by index: index i gives the button, column id
	 * and label of one tab, with index 0 the topic tab, so reordering one means reordering all.
	 */
	private RadioButton[] rbs = new RadioButton[6];
	private int[] rbIds = new int[] { R.id.recommend_btn_top,
			R.id.recommend_btn_audition, R.id.recommend_btn_oral,
			R.id.recommend_btn_ielts, R.id.recommend_btn_movie,
			R.id.recommend_btn_work };
	private int[] columnIds = new int[] { Flags.TOP_COLUMN_ID, Flags.AUDITION_COLUMN_ID, Flags.ORAL_COLUMN_ID,
			Flags.IELTS_COLUMN_ID, Flags.MOVIE_COLUMN_ID, Flags.WORK_COLUMN_ID };
	private int[] stringIds = new int[] { R.string.top, R.string.audition,
			R.string.oral, R.string.ielts, R.string.movie, R.string.work };
	/**
	 * Declared width of the indicator image, used as the step per tab: tab i sits at width * i.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = new RecommendLayout(this);
		setContentView(rootView);
		mContext = this;

		// The indicator must be fetched before its width is read below, and the database opened
		// next must be ready before setTopList queries dbAdapter.
		imageview_move = rootView.getImageView();
		// 打开数据库
		openDataBase();

		// Taken from layout params, so it is the declared width and is available before any layout
		// pass.
		width = imageview_move.getLayoutParams().width;
		currentX = 0;
		progressBar = (ProgressBar) findViewById(R.id.recommend_progressBar);
		refresh_btn = (ImageButton) findViewById(R.id.recommend_refresh_btn);
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshContentList();
			}
		});
		// 今日话题
		listView = (PullToRefreshListView) findViewById(R.id.recommend_list1);
		// 其他五项
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.recommend_list2);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header view added to this list takes position 0, so the first story at
				// position 1 maps to index 0 of hotEntityList.
				startNewsShowActivity(position - 1, hotEntityList,
						getString(stringIds[0]));
			}
		});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resolves the label from currentTab starting at index 1, since the topic tab
				// never uses this list; with no match the label stays empty.
				String from = "";
				int tempLen = columnIds.length;
				for (int j = 1; j < tempLen; j++) {
					if (currentTab == columnIds[j]) {
						from = getString(stringIds[j]);
						break;
					}
				}
				// Position is used as is, since this code adds no header view to this list.
				startNewsShowActivity(position, newsList, from);
			}
		});

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewHeader = mInflater.inflate(R.layout.top_header, null);

		// not selectable: the header is no story, its banner and forum entry take their own taps
		listView.addHeaderView(viewHeader, null, false);

		// 初始化论坛入口
		this.initBBS(viewHeader);

		imageView_header = (ImageView) viewHeader
				.findViewById(R.id.top_header_imageview);
		imageView_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the banner's content id set by onRefreshHeadNews; a one-item list
				// with that id and the shown title opens just this entry in the detail screen.
				Long contentID = (Long) v.getTag();
				List<NewsEntity> hnList = new ArrayList<NewsEntity>();
				NewsEntity ne = new NewsEntity();
				ne.setTitle(textView_head.getText().toString());
				ne.setContentID(contentID);
				hnList.add(ne);
				startNewsShowActivity(0, hnList, getString(stringIds[0]));
			}
		});

		textView_head = (TextView) viewHeader.findViewById(R.id.textview_head);

		// OldRefresh for "今日话题"
		listView.setOnRefreshOldListener(new PullToRefreshListView.OnRefreshOldListener() {
			@Override
			public void onRefreshOld() {
				// Re-reads all cached topic rows and appends at most 20 after those already shown.
				// Example: 45 rows with 20 shown appends rows 20 to 39, j reaches 20 so the footer
				// stays; the next pull appends 40 to 44, j is 5, and the footer is removed.
				Cursor mCursor = dbAdapter.getRecommendItems(Flags.TOP_COLUMN_ID);
				startManagingCursor(mCursor);
				int len = 0;
				// If the cursor holds no more rows than the list, len stays 0 and the footer is
				// removed without adding anything.
				if (mCursor.getCount() > hotEntityList.size()) {
					len = mCursor.getCount();
				}
				int j = 0;
				if (len > 0) {
					for (int i = hotEntityList.size(); i < len; i++) {
						if (j < 20) {
							j++;
							hotEntityList.add(Utils.setEntityByCursor(mCursor,
									i));
						} else {
							break;
						}
					}
					hotListAdapter.notifyDataSetChanged();
					if (j < 20) {
						listView.removeFooterViewFunc();
					} else {
						listView.onRefreshOldComplete();
					}
				} else {
					listView.removeFooterViewFunc();
				}
			}
		});

		// OldRefresh for other 5 fields
		pullToRefreshListView
				.setOnRefreshOldListener(new PullToRefreshListView.OnRefreshOldListener() {
					@Override
					public void onRefreshOld() {
						// The last item's update time bounds the older page; arguments match
						// refreshOtherList with that time in place of the current time, and on the
						// topic tab no branch matches, so nothing runs.
						GetMoreRssByCateAndTagThread gmrbcatt = new GetMoreRssByCateAndTagThread();
						String time = newsList.get(newsList.size() - 1)
								.getLastUpdateTime();
						if (currentTab == Flags.AUDITION_COLUMN_ID) {
							gmrbcatt.execute("listen", "", time);
						} else if (currentTab == Flags.ORAL_COLUMN_ID) {
							gmrbcatt.execute("cateID", "4042", time); // 口语
						} else if (currentTab == Flags.IELTS_COLUMN_ID) {
							gmrbcatt.execute("cateID", "4071", time); // 雅思
						} else if (currentTab == Flags.MOVIE_COLUMN_ID) {
							gmrbcatt.execute("cateID", "4073", time); // 影视
						} else if (currentTab == Flags.WORK_COLUMN_ID) {
							gmrbcatt.execute("parentCateID", "4090", time); // 职场
						}
					}
				});

		// 初始化导航栏
		toolbar_radioSet();

		// 初始化"今日话题"的第一页
		setTopList();

		findviews();
	}

	/**
	 * Opens the activity by class name in this context; FLAG_ACTIVITY_SINGLE_TOP reuses an
	 * instance already at the top of the stack.
	 */
	private void findviews() {
		// init 积分墙按钮
		mAdWallBtn = (ImageButton) findViewById(R.id.btn_adwall);
		mAdWallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClassName(mContext, "com.hj.adwall.ADWallActivity");
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Fills the forum row inside the topic header: a two-part title, a description and icon, the
	 * audio icon hidden, and a click that logs an analytics event before opening BBSActivity.
	 */
	private void initBBS(View headView) {
		// 论坛入口
		View luntanLayout = headView.findViewById(R.id.luntan_layout);
		TextView titleTv = (TextView) headView
				.findViewById(R.id.list_text_title);
		TextView descTv = (TextView) headView.findViewById(R.id.list_text_desc);
		ImageView iconIv = (ImageView) headView
				.findViewById(R.id.list_image_icon);
		ImageView audioIv = (ImageView) headView
				.findViewById(R.id.list_image_audio_icon);
		// 原字号
		String title = "沪江学吧 | ";
		SpannableString spanTitle = new SpannableString(title);
		// Spans are set on each appended piece, so one TextView shows the first part at full size
		// and the second at 0.8 times.
		spanTitle.setSpan(new RelativeSizeSpan(1f), 0, title.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleTv.append(spanTitle);
		// 字体变小
		String txt = "学习、社交两不误";
		SpannableString spanTxt = new SpannableString(txt);
		spanTxt.setSpan(new RelativeSizeSpan(0.8f), 0, txt.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleTv.append(spanTxt);

		descTv.setText("新鲜学习话题和考试信息交流平台");
		iconIv.setImageResource(R.drawable.icon_luntan);
		audioIv.setVisibility(View.GONE);
		luntanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(RecommendActivity.this, "BBSEnter");
				Intent intent = new Intent();
				intent.setClass(RecommendActivity.this, BBSActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Picks one cached head item at random for the banner; with 5 rows, Math.random() * 5
	 * truncates to an index from 0 to 4. With no rows the header keeps whatever it showed before.
	 */
	private void onRefreshHeadNews() {
		Cursor mCursor = dbAdapter.getHeadItems();
		startManagingCursor(mCursor);
		if (mCursor.getCount() > 0) {
			// 设置head view的内容
			int readomIndex = (int) (Math.random() * mCursor.getCount());
			mCursor.moveToPosition(readomIndex);
			textView_head.setText(mCursor.getString(mCursor
					.getColumnIndex("ImageTitle")));
			String imageUrl = mCursor.getString(mCursor
					.getColumnIndex("ImageUrl"));

			long contentID = mCursor.getLong(mCursor
					.getColumnIndex("ContentID"));
			// Tagging before the image load lets the click handler and the callback below know
			// which entry the banner currently shows.
			imageView_header.setTag(contentID);
			AsyncHeadImageLoader asyncHeadImageLoader = new AsyncHeadImageLoader();

			Drawable cachedImage = asyncHeadImageLoader.loadDrawable(imageUrl,
					contentID, new AsyncHeadImageLoader.HeadImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								Long contentID) {
							if (imageDrawable != null) {
								// The callback can arrive after a later refresh retagged the
								// banner; comparing ids keeps an image for an older pick from
								// replacing the current one.
								long tag = (Long) imageView_header.getTag();
								if (contentID == tag) {
									imageView_header
											.setImageDrawable(imageDrawable);
								}
							}
						}
					});

			// A drawable returned directly is shown at once; otherwise the default banner stays
			// until the callback sets the loaded image.
			if (cachedImage != null) {
				imageView_header.setImageDrawable(cachedImage);
			} else {
				imageView_header.setImageResource(R.drawable.default_banner_img);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the banner picks a new random entry each time the screen
		// returns.
		onRefreshHeadNews();

	}

	@Override
	protected void onDestroy() {
		// The database is closed before the base class finishes tearing down.
		closeDataBase();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recommend_menu, menu);
		return true;
	}

	/**
	 * Update current tab content.
	 */
	private void refreshContentList() {
		// The topic tab refreshes both banner and list; other tabs use the menu variant, which
		// fetches regardless of the update flags.
		if (currentTab == Flags.TOP_COLUMN_ID) {
			refreshHeadList();
			refreshTopList();
		} else {
			refreshOtherListByMenu();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.recommend_menu_refresh:
			refreshContentList();
			break;
		default:
			break;
		}
		// The item is handled above, but the base class result is still returned.
		return super.onOptionsItemSelected(item);
	}

	private void refreshTopList() {
		// When offline only a toast is shown and no fetch starts.
		if (Utils.networkIsAvailable(this)) {

			GetHotEntityRssThread grt = new GetHotEntityRssThread(dbAdapter);
			grt.execute();
		} else {
			this.shortToast(R.string.NetWorkUnavailable);
		}

	}

	/**
	 * 设置今日话题
	 */
	private void setTopList() {
		// 设置顶部大图
		setHeadList();
		// Shows up to 20 cached rows at once and then fetches fresh ones in the background until
		// one fetch has succeeded; with an empty table it fetches straight away.
		Cursor mCursor = dbAdapter.getRecommendItems(Flags.TOP_COLUMN_ID);
		startManagingCursor(mCursor);
		// 如果没有数据，先发送网络请求，获取数据
		if (mCursor.getCount() == 0) {
			refreshTopList();
		} else {
			hotEntityList = new ArrayList<NewsEntity>();

			// Caps the first page at 20, the same page size onRefreshOld appends.
			int len = mCursor.getCount() <= 20 ? mCursor.getCount() : 20;
			for (int i = 0; i < len; i++) {
				hotEntityList.add(Utils.setEntityByCursor(mCursor, i));
			}
			hotListAdapter = new NewsListAdapter(this, hotEntityList, listView);
			listView.setAdapter(hotListAdapter);
			listView.setVisibility(View.VISIBLE);
			if (!isTopUpdate && Utils.networkIsAvailable(this)) {
				GetHotEntityRssThread grt = new GetHotEntityRssThread(dbAdapter);
				grt.execute();
			}
		}
	}

	/**
	 * 刷新顶部大图
	 */
	private void refreshHeadList() {
		if (Utils.networkIsAvailable(this)) {
			// Starts a new header task only if none exists or the last one finished, so repeated
			// taps never run two at once; offline, nothing happens and no toast is shown.
			if (ghnt == null || ghnt.getStatus() == AsyncTask.Status.FINISHED) {
				ghnt = new GetHeadNewsThread(dbAdapter);
				ghnt.execute();
			}
		}
	}

	private void setHeadList() {
		// The header is fetched automatically only until the first successful topic fetch sets
		// isTopUpdate.
		if (!isTopUpdate) {
			refreshHeadList();
		}
	}

	/**
	 * 刷新除了今日话题以外的其他五个选项卡
	 */
	private void refreshOtherList() {
		// Each tab maps to a query key and value with the current time; if that tab's flag is
		// already set, the task is built but never executed.
		GetRssByCateAndTagThread grbcat = new GetRssByCateAndTagThread(dbAdapter);
		if (currentTab == Flags.AUDITION_COLUMN_ID && !isAuditionUpdate) {
			grbcat.execute("listen", "", DataProcessing.getStrTime());
		} else if (currentTab == Flags.ORAL_COLUMN_ID && !isOralUpdate) {
			grbcat.execute("cateID", "4042", DataProcessing.getStrTime()); // 口语
		} else if (currentTab == Flags.IELTS_COLUMN_ID && !isIeltsUpdate) {
			grbcat.execute("cateID", "4071", DataProcessing.getStrTime()); // 雅思
		} else if (currentTab == Flags.MOVIE_COLUMN_ID && !isMovieUpdate) {
			grbcat.execute("cateID", "4073", DataProcessing.getStrTime()); // 电影
		} else if (currentTab == Flags.WORK_COLUMN_ID && !isWorkUpdate) {
			grbcat.execute("parentCateID", "4090", DataProcessing.getStrTime()); // 职场
		}
	}

	private void refreshOtherListByMenu() {
		GetRssByCateAndTagThread grbcat = new GetRssByCateAndTagThread(dbAdapter);
		if (currentTab == Flags.AUDITION_COLUMN_ID) {
			grbcat.execute("listen", "", DataProcessing.getStrTime());
		} else if (currentTab == Flags.ORAL_COLUMN_ID) {
			grbcat.execute("cateID", "4042", DataProcessing.getStrTime()); // 口语
		} else if (currentTab == Flags.IELTS_COLUMN_ID) {
			grbcat.execute("cateID", "4071", DataProcessing.getStrTime()); // 雅思
		} else if (currentTab == Flags.MOVIE_COLUMN_ID) {
			grbcat.execute("cateID", "4073", DataProcessing.getStrTime()); // 电影
		} else if (currentTab == Flags.WORK_COLUMN_ID) {
			grbcat.execute("parentCateID", "4090", DataProcessing.getStrTime()); // 职场
		}
	}

	/**
	 * 切换选项卡后加载当前选项卡的列表
	 */
	private void setOtherList() {
		// Both lists are hidden first so only the new tab's list becomes visible; with an empty
		// table nothing shows until the fetch completes.
		listView.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);
		if (currentTab == Flags.TOP_COLUMN_ID) {
			setTopList();
		} else {
			Cursor mCursor = dbAdapter.getRecommendItems(currentTab);
			startManagingCursor(mCursor);
			if (mCursor.getCount() == 0) {
				refreshOtherList();
			} else {
				newsList = new ArrayList<NewsEntity>();
				// Unlike the topic tab, every cached row is loaded with no 20-row cap.
				int len = mCursor.getCount();
				for (int i = 0; i < len; i++) {
					newsList.add(Utils.setEntityByCursor(mCursor, i));
				}

				newsListAdapter = new NewsListAdapter(this, newsList,
						pullToRefreshListView);
				pullToRefreshListView.setAdapter(newsListAdapter);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pullToRefreshListView.onRefreshOldComplete();

				// Cached rows are shown first; refreshOtherList then replaces them once, unless
				// the tab's flag is already set.
				if (Utils.networkIsAvailable(this)) {
					refreshOtherList();
				}
			}
		}
	}

	/**
	 * Toolbar radio setting
	 */
	private void toolbar_radioSet() {
		rg_toolbar = (RadioGroup) findViewById(R.id.recommend_toolbar_radio);
		int len = rbs.length;
		for (int i = 0; i < len; i++) {
			rbs[i] = (RadioButton) findViewById(rbIds[i]);
			// The first button is checked before the listener is attached, so this does not load a
			// list; onCreate calls setTopList for that.
			rbs[i].setEnabled(true);
		}
		rbs[0].setChecked(true);

		rg_toolbar
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkID) {
						int len = rbs.length;
						for (int i = 0; i < len; i++) {
							// Maps the checked id back to index i. Example: with width 80, moving
							// from tab 1 to tab 3 slides the indicator from 80 to 240 and loads
							// column columnIds[3].
							if (rbs[i].getId() == checkID) {
								currentTab = columnIds[i];
								floatAnimation(currentX, width * i);
								setOtherList();
								break;
							}
						}
					}
				});
	}

	/**
	 * Tab float animation.
	 * 
	 * @param fromXDelta
	 *            Origin x-position
	 * @param toXDelta
	 *            Target x-position
	 */
	private void floatAnimation(int fromXDelta, int toXDelta) {
		// A translate animation offsets from the view's layout position, so currentX is tracked to
		// start each slide where the last ended, and fillAfter keeps the indicator there.
		ta = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		currentX = toXDelta;
		ta.setDuration(200);
		ta.setFillAfter(true);
		ta.setInterpolator(new AccelerateInterpolator());
		imageview_move.startAnimation(ta);
	}

	/**
	 * Appends an older page to newsList in place, keeping the adapter and scroll position; the
	 * footer is completed in every case, a null result toasts a network error, and a result for
	 * another tab is dropped.
	 */
	private class GetMoreRssByCateAndTagThread extends GetRssByCateAndTagAsyncTask {
		public GetMoreRssByCateAndTagThread() {
			super(null, false);
		}

		@Override
		protected void onPostExecute(CateIdAndListDataHolder result) {
			super.onPostExecute(result);
			pullToRefreshListView.onRefreshOldComplete();
			if (result == null) {
				shortToast(R.string.NetWorkError);
			} else if (result == null || result.getCateID() != currentTab) {
				return;
			} else {

				int len = result.getNewsList().size();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						newsList.add(result.getNewsList().get(i));

					}
					newsListAdapter.notifyDataSetChanged();
				} else {
					shortToast(R.string.noAvailableData);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * A result of 1 reloads the banner from the database the task has just updated.
	 */
	private class GetHeadNewsThread extends GetHeadNewsAsyncTask {
		public GetHeadNewsThread(DBAdapter dbAdapter) {
			super(dbAdapter);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				onRefreshHeadNews();
			}
		}
	}

	/**
	 * Hides the refresh button behind a progress bar while running. On success it replaces
	 * newsList and the adapter and marks the tab updated; a result for a tab the user has left is
	 * dropped, leaving that flag false so the tab fetches again when reopened.
	 */
	private class GetRssByCateAndTagThread extends GetRssByCateAndTagAsyncTask {
		public GetRssByCateAndTagThread(DBAdapter dbAdapter) {
			super(dbAdapter, true);
		}

		@Override
		protected void onPostExecute(CateIdAndListDataHolder result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			refresh_btn.setVisibility(View.VISIBLE);

			if (result == null) {
				shortToast(R.string.NetWorkError);
			} else if (result == null || result.getCateID() != currentTab) {
				return;
			} else {
				int len = result.getNewsList().size();
				if (len > 0) {
					int pos = 0;
					newsList = new ArrayList<NewsEntity>();
					// The scroll position is kept only when the list is on screen; otherwise the
					// new list starts at the top.
					if (pullToRefreshListView.isShown()) {
						pos = pullToRefreshListView.getFirstVisiblePosition();
					}

					for (int i = 0; i < len; i++) {
						newsList.add(result.getNewsList().get(i));
					}

					newsListAdapter = new NewsListAdapter(
							RecommendActivity.this, newsList,
							pullToRefreshListView);
					pullToRefreshListView.setAdapter(newsListAdapter);
					pullToRefreshListView.setVisibility(View.VISIBLE);
					pullToRefreshListView.setSelection(pos);
					pullToRefreshListView.onRefreshOldComplete();

					if (currentTab == Flags.AUDITION_COLUMN_ID) {
						isAuditionUpdate = true;
					} else if (currentTab == Flags.ORAL_COLUMN_ID) {
						isOralUpdate = true;
					} else if (currentTab == Flags.IELTS_COLUMN_ID) {
						isIeltsUpdate = true;
					} else if (currentTab == Flags.MOVIE_COLUMN_ID) {
						isMovieUpdate = true;
					} else if (currentTab == Flags.WORK_COLUMN_ID) {
						isWorkUpdate = true;
					}
				} else {
					shortToast(R.string.noAvailableData);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Applied only if the topic tab is still current, capped at 20 items like the cached first
	 * page, and keeps the visible scroll position.
	 */
	private class GetHotEntityRssThread extends GetHotListAsyncTask {
		public GetHotEntityRssThread(DBAdapter dbAdapter) {
			super(dbAdapter);
		}

		@Override
		protected void onPostExecute(List<NewsEntity> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			refresh_btn.setVisibility(View.VISIBLE);

			if (currentTab == Flags.TOP_COLUMN_ID) {
				if (result != null) {
					int len = result.size();
					if (len > 0) {
						len = len > 20 ? 20 : len;
						int pos = 0;
						if (listView.isShown()) {
							pos = listView.getFirstVisiblePosition();
						}

						hotEntityList = new ArrayList<NewsEntity>();
						for (int i = 0; i < len; i++) {
							hotEntityList.add(result.get(i));
						}

						hotListAdapter = new NewsListAdapter(
								RecommendActivity.this, hotEntityList, listView);
						listView.setAdapter(hotListAdapter);
						listView.setVisibility(View.VISIBLE);
						listView.setSelection(pos);
						// After this, setTopList no longer fetches either the banner or the list
						// automatically.
						isTopUpdate = true;
					} else {
						shortToast(R.string.noAvailableData);
					}
				} else {
					// A null result means the fetch failed, as opposed to the empty list handled
					// above.
					shortToast(R.string.NetWorkError);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.GONE);
		}
	}
}
