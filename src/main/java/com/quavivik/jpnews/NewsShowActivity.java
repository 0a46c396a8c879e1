/*
 * Displays one news article from a list passed in by the launching Intent, with its comments, an
 * optional audio clip, and bottom bars for replying, sharing and collecting. onCreate wires all
 * views, then showContent starts a GetContentThread whose result fills the WebView from an asset
 * HTML template. When the page finishes loading, the agree button and comment list are revealed,
 * and a media URL, if any, starts a DownloadAudioThread. A single Handler is the hub: the download
 * task, the MediaController, the call-state listener and the ScrollView touch listener all post
 * messages to it, and it drives the Mp3Player and the progress display. Previous and next move
 * position within the list and rerun showContent, which first stops the current player, timer task
 * and running tasks.
 */
package com.quavivik.jpnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.loginmodule.LoginActivity;
import com.news.asynctask.AddCollectionThread;
import com.news.asynctask.AddCommentSyncTask;
import com.news.asynctask.AddLinkAgreeThread;
import com.news.asynctask.DeleteCollectionThread;
import com.news.asynctask.DownloadAudioAsyncTask;
import com.news.asynctask.GetContentSyncTask;
import com.news.controls.MediaController;
import com.news.entity.Comment;
import com.news.entity.Flags;
import com.news.entity.Mp3Player;
import com.news.entity.NewsContent;
import com.news.entity.NewsEntity;
import com.news.util.DBAdapter;
import com.news.util.DataProcessing;
import com.news.util.MyTimerTask;
import com.news.util.TelePhoneListener;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * All state is touched on the main thread; position indexes newsList and is read by every network
 * action, so agree, comment and collect requests always target the article now displayed. One
 * Timer serves the whole activity: a MyTimerTask is scheduled on it when playback starts and
 * cancelled on pause, completion, page change or onPause.
 */
public class NewsShowActivity extends BaseActivity {
	/**
	 * 新闻对象
	 */
	private NewsContent newsContent = null;
	/**
	 * 内容列表
	 */
	private List<NewsEntity> newsList = null;
	/**
	 * 手机状态监听器
	 */
	private TelephonyManager tManager = null;
	// 来电监听，只注册一个，页面销毁时注销
	private TelePhoneListener telePhoneListener = null;
	/**
	 * 下载音频的异步线程
	 */
	private DownloadAudioThread dat = null;
	/**
	 * 获取新闻内容和评论的异步线程
	 */
	private GetContentThread gct = null;
	/**
	 * 音频播放器
	 */
	private Mp3Player mp = null;

	/**
	 * 音频播放、暂停等控件
	 */
	private MediaController mediaController = null;
	/**
	 * 布局填充器
	 */
	private LayoutInflater mInflater = null;
	/**
	 * 播放进度
	 */
	private Timer timer = null;
	/**
	 * 评论列表
	 */
	private List<Comment> list_comment = new ArrayList<Comment>();
	/**
	 * 软键盘管理器
	 */
	private InputMethodManager imm = null;
	/**
	 * 用户名称
	 */
	private String userName = "";
	/**
	 * 用户ID
	 */
	private String userId = "";
	/**
	 * 定时器任务
	 */
	private MyTimerTask myTimerTask = null;
	/**
	 * 滚动条上一个Y坐标
	 */
	private int prevY = 0;
	/**
	 * 当前滚动条Y坐标
	 */
	private int curY = 0;

	/**
	 * 等待来电
	 */
	private boolean onWaitingCall = false;

	/**
	 * 是否正在播放
	 */
	private boolean onPlaying = false;

	/**
	 * 在第几篇新闻
	 */
	private int position;

	/**
	 * 所有新闻总数
	 */
	private int totalCount;

	/**
	 * 事件处理器
	 */
	private Handler handler;

	/**
	 * 顶部按钮（返回按钮、上一篇、下一篇）与回复按钮
	 */
	private Button button_back, btn_prev, btn_next, reply_button;

	/**
	 * Buttons in the bottom reply bar; collect_button's image switches between the collected and
	 * not-collected selectors after each load or collect request.
	 */
	private ImageButton reply_img_button, share_button, collect_button;
	/**
	 * 点赞次数
	 */
	private String agreeCount;

	/**
	 * 音频播放、暂停、缓冲等信息layout
	 */
	private LinearLayout linearLayout;
	/**
	 * 音频播放提示信息TextView
	 */
	private TextView textView_audio_hint = null;
	/**
	 * 显示进度条
	 */
	private ProgressBar progressBar;

	/**
	 * Shown while an AddCommentThread runs and hidden again in its onPostExecute.
	 */
	private ProgressBar reply_progressBar;

	/**
	 * Renders the article; its onPageFinished callback is what reveals the footer and the comment
	 * list.
	 */
	private WebView wb;

	/**
	 * Agree button and comment list, inflated from agree_layout and appended under the WebView;
	 * kept GONE while a page loads so old comments never show beneath new content.
	 */
	private View viewFooter;
	/**
	 * 展现新闻内容与评论列表ScrollView
	 */
	private ScrollView show_sv;
	/**
	 * 包围文章内容Webview
	 */
	private LinearLayout show_ll;

	/**
	 * 包围评论的linearlayout
	 */
	private LinearLayout comment_ll;
	/**
	 * 底部快速回复的linearLayout
	 */
	private LinearLayout reply_ll, reply_edittext_ll;
	/**
	 * 快速回复的edittext
	 */
	private EditText reply_edittext;
	/**
	 * 是否同时微博分享
	 */
	private CheckBox reply_checkBox;
	/**
	 * 点赞按钮
	 */
	private Button btn_agree;

	/**
	 * Header above the comments; its text is compared with the noComment string to tell whether a
	 * newly posted comment is the first one.
	 */
	private TextView txt_comment_title;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*
		 * 按下[回退]按钮如果底部快速回复可见，则设为隐藏;否则页面关闭
		 */
		if (reply_edittext_ll.isShown() && keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only closes the reply input while it is on screen; returning true consumes the
			// key so the activity stays open.
			reply_edittext_ll.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order below matters: handlerProcessing must run before initAudioLayout because
		// MediaController is built with the handler field, and the top and bottom layouts must
		// exist before showContent hides reply_ll and GetContentThread shows progressBar.
		setContentView(R.layout.news_body);
		// 初始化软键盘管理器
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 初始化电话状态管理器
		tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 初始化定时器
		timer = new Timer();
		// 初始化布局填充器
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 打开数据库
		openDataBase();
		// 获取用户名称
		userName = getUserName();
		// 获取用户ID
		userId = getLoginUserId();
		// 获取传入的Bundle
		Bundle bundle = this.getIntent().getExtras();
		// 取出点击新闻在当前列表中的位置
		position = bundle.getInt("position");
		// 取出新闻列表
		newsList = (List<NewsEntity>) bundle.getSerializable("newslist");
		// 获取新闻列表总数
		totalCount = newsList.size();
		// 初始化事件处理器
		handlerProcessing();
		// 初始化底部布局（快速回复等）
		initBottomLayout();

		// 初始化顶部按钮
		initTopLayout(bundle.getString("from"));

		// 初始化音频播放布局
		initAudioLayout();

		// 实例化显示内容的ScrollView及其触摸事件
		show_sv = (ScrollView) findViewById(R.id.show_sv);
		// Each touch posts EMPTY_MSG after 200 ms; the handler keeps re-posting it while the
		// scroll position changes, so the reply bar is shown or hidden once scrolling settles.
		show_sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 发送message，处理显示快速回复布局
				handler.sendMessageDelayed(handler.obtainMessage(Flags.EMPTY_MSG), 200);
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});

		// 初始化点赞、评论
		initViewFooter();

		// 显示webview以及评论部分的容器
		show_ll = (LinearLayout) findViewById(R.id.show_ll);
		// The footer sits after the WebView in the same container, so comments scroll together
		// with the article.
		show_ll.addView(viewFooter);
		// 初始化Webview
		initWebView();
		// 显示内容
		showContent();
	}

	/**
	 * 初始化音频播放控件
	 */
	private void initAudioLayout() {
		// 初始化音频播放布局
		linearLayout = (LinearLayout) findViewById(R.id.play_sound_bar);
		// 初始化音频播放提示信息
		textView_audio_hint = (TextView) findViewById(R.id.play_sound_hint);
		// 初始化音频播放控件
		mediaController = new MediaController(this, handler);
		// 添加到音频播放布局中
		linearLayout.addView(mediaController);
	}

	/**
	 * 初始化点赞、评论
	 */
	private void initViewFooter() {
		// Inflated without a parent so it can be added to show_ll later; hidden until
		// onPageFinished.
		viewFooter = mInflater.inflate(R.layout.agree_layout, null, false);
		viewFooter.setVisibility(View.GONE);
		btn_agree = (Button) viewFooter.findViewById(R.id.btn_agree);
		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty userName means nobody is logged in; the login screen opens instead of a
				// request, and onResume rereads the name when the user returns.
				if (TextUtils.isEmpty(userName)) {
					longToast(R.string.ding_loginFirst);
					startActivity(new Intent(NewsShowActivity.this,
							LoginActivity.class));
				} else {
					// Arguments are content ID, user ID and user name in that order; the ID comes
					// from the current position, so it follows prev and next navigation.
					AddAgreeThread aat = new AddAgreeThread();
					aat.execute(new String[] {
							Long.toString(newsList.get(position).getContentID()),
							userId, userName });
				}
			}
		});

		// Container that showCommentList refills and that AddCommentThread prepends new comment
		// rows to.
		comment_ll = (LinearLayout) viewFooter.findViewById(R.id.comment_ll);

		txt_comment_title = (TextView) viewFooter
				.findViewById(R.id.txt_comment_title);
	}

	/**
	 * 初始化顶部按钮布局，包括“返回上一页”，“上一篇”，“下一篇”按钮
	 * 
	 * @param backTitle
	 *            点击新闻所在的标签
	 */
	private void initTopLayout(String backTitle) {
		// 初始化“返回上一页”按钮
		button_back = (Button) findViewById(R.id.newsbody_button_back);
		// Caption comes from the from extra of the launching Intent.
		button_back.setText(backTitle);

		/*
		 * button_back的OnClickListner事件，点击按钮关闭页面
		 */
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 关闭页面
				finish();
			}
		});

		// 初始化[上一篇]按钮
		btn_prev = (Button) findViewById(R.id.btn_prev);
		/*
		 * btn_prev的OnClickListener事件，点击按钮事件，此方法为显示上一篇
		 */
		btn_prev.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 如果当前页为新闻列表第一条新闻
				if (position == 0) {
					// At position 0 nothing changes; only a toast says there is no earlier
					// article.
					shortToast(R.string.firstPage);
				}
				// 否则进入上一页
				else {
					// 从当前列表中的位置减去1
					position--;
					// 显示新闻内容，评论信息
					showContent();
				}
			}
		});

		// 初始化[下一篇]按钮
		btn_next = (Button) findViewById(R.id.btn_next);
		/*
		 * btn_next的OnClickListener事件，点击按钮事件，此方法为显示下一篇
		 */
		btn_next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 如果当前页为新闻列表的最后一篇新闻
				if (position == totalCount - 1) {
					// With totalCount 10, next is refused at position 9, which keeps position
					// within 0 to totalCount - 1 for every newsList.get(position).
					shortToast(R.string.lastPage);
				}
				// 否则进入下一页
				else {
					// 从当前列表中的位置加1
					position++;
					// 显示新闻内容，评论信息
					showContent();
				}
			}
		});

		// Shared loading indicator: GetContentThread and onPageStarted show it,
		// GetContentThread.onPostExecute and onPageFinished hide it.
		progressBar = (ProgressBar) findViewById(R.id.newsbody_progressBar);
	}

	/**
	 * 初始化底部布局，显示快速回复的EdiText、按钮等
	 */
	private void initBottomLayout() {
		reply_ll = (LinearLayout) findViewById(R.id.reply_ll);
		// The reply bar starts hidden; the EMPTY_MSG case shows it only once the user has scrolled
		// past the end of the WebView.
		reply_ll.setVisibility(View.GONE);

		reply_edittext_ll = (LinearLayout) findViewById(R.id.reply_edittext_ll);

		reply_edittext = (EditText) findViewById(R.id.reply_edittext);

		reply_checkBox = (CheckBox) findViewById(R.id.reply_checkBox);

		reply_progressBar = (ProgressBar) findViewById(R.id.reply_progressBar);

		// 回复按钮
		reply_button = (Button) findViewById(R.id.reply_button);
		reply_button.setOnClickListener(new View.OnClickListener() {
			// 回复按钮OnClickListener事件
			@Override
			public void onClick(View v) {
				// 如果用户名称为空
				if (TextUtils.isEmpty(userName)) {
					// 提醒用户先登录，然后在评论文章内容
					longToast(R.string.comment_loginFirst);
					// 启动登录页面
					startActivity(new Intent(NewsShowActivity.this,
							LoginActivity.class));
				}
				// 如果用户已经登录
				else {
					// 获取快速回复edittext中的评论内容
					String comment = reply_edittext.getText().toString().trim();
					// 评论内容为空
					if (TextUtils.isEmpty(comment)) {
						// 提示用户评论内容不能为空
						shortToast(R.string.commentIsEmpty);
					}
					// 评论内容不为空
					else {
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// Five string arguments: content ID, user ID, user name, the trimmed
						// comment text, and the checkbox state as true or false.
						AddCommentThread act = new AddCommentThread();
						act.execute(new String[] {
								Long.toString(newsList.get(position).getContentID()),
								userId,
								userName,
								comment,
								String.valueOf(reply_checkBox.isChecked()) });
					}
				}
			}
		});

		// 快速回复布局中评论图片按钮
		reply_img_button = (ImageButton) findViewById(R.id.reply_img_button);
		// Opening the input row does not check login; that check happens when the reply button is
		// pressed.
		reply_img_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 显示发表评论edittext
				reply_edittext_ll.setVisibility(View.VISIBLE);
				// 设置edittext获取焦点
				reply_edittext.requestFocus();
				// 显示软键盘
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		// 快速回复布局中分享按钮
		share_button = (ImageButton) findViewById(R.id.share_button);
		// Every share choice reads newsContent, which is set only after a GetContentThread
		// succeeds.
		share_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showShareDialog();
			}
		});

		// 收藏按钮
		collect_button = (ImageButton) findViewById(R.id.collect_button);
		// Collect acts as a toggle: whether a local database row exists for the current content ID
		// decides between adding and removing.
		collect_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 收藏文章Onclick事件
				if (TextUtils.isEmpty(userName)) {
					// 跳转到登录页面
					startActivity(new Intent(NewsShowActivity.this,
							LoginActivity.class));
				} else {
					long contentID = newsList.get(position).getContentID();
					// Any row in this cursor means the article is already collected on this
					// device.
					Cursor mCursor = dbAdapter.getCollectedCursor(contentID);
					// 已经收藏
					if (mCursor.getCount() > 0) {
						// The delete request needs the first row's CollectionID, so the cursor
						// must be positioned before reading it.
						mCursor.moveToFirst();
						// 取消收藏
						DeleteCollectThread dct = new DeleteCollectThread(
								dbAdapter);
						dct.execute(new String[] {
								Long.toString(mCursor.getLong(mCursor
										.getColumnIndex("CollectionID"))),
								userId });
					}
					// 未收藏
					else {
						// 收藏文章
						AddCollectThread act = new AddCollectThread(dbAdapter);
						act.execute(new String[] { Long.toString(contentID),
								userId, userName });
					}
					// Closed on both branches after the needed value has been copied into the task
					// arguments.
					mCursor.close();
				}
			}
		});
	}

	/**
	 * 初始化webview控件
	 */
	private void initWebView() {
		wb = (WebView) findViewById(R.id.newsbody_webview_content);
		wb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 设置webview支持JavaScript
		WebSettings webSetting = wb.getSettings();
		// JavaScript is enabled for the asset template page and the article body inserted into it.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setNeedInitialFocus(false);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

		wb.setWebViewClient(new WebViewClient() {
			// 点击webview跳转到外部浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link tap is handed to another app through ACTION_VIEW; if starting it
				// throws, the exception is only logged.
				try {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					Log.e("error", e.toString());
				}
				// Returning true keeps the WebView itself from navigating away from the article.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Once the article has rendered the footer appears, and the agree button is
				// re-enabled because a False agree result on an earlier article disables it.
				progressBar.setVisibility(View.GONE);
				viewFooter.setVisibility(View.VISIBLE);
				// 使点赞按钮可以点击
				btn_agree.setEnabled(true);
				// agreeCount was set by GetContentThread before loadDataWithBaseURL, so it belongs
				// to the page that just finished.
				btn_agree.setText(agreeCount);

				// The comment list is rebuilt here, not in GetContentThread, so it appears
				// together with the rendered article.
				showCommentList();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);

				// Hiding the footer at page start keeps the previous article's agree count and
				// comments off screen during loading.
				viewFooter.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 显示评论列表
	 */
	private void showCommentList() {
		// All previous rows are cleared before rebuilding from list_comment, so calling this again
		// never duplicates comments.
		comment_ll.removeAllViewsInLayout();

		TextView text_userName, text_time, text_comment;

		LinearLayout ll;

		int len = list_comment.size();
		Comment comment;
		// With no comments only the title text changes; the loop below adds no rows.
		if (len == 0) {
			txt_comment_title.setText(getString(R.string.noComment));
		} else {
			txt_comment_title.setText(getString(R.string.latestComment));
		}

		for (int i = 0; i < len; i++) {
			comment = list_comment.get(i);
			// 得到评论Item的布局
			ll = (LinearLayout) mInflater.inflate(R.layout.comment_item, null);
			text_userName = (TextView) ll.findViewById(R.id.text_username);
			text_time = (TextView) ll.findViewById(R.id.text_time);
			text_comment = (TextView) ll.findViewById(R.id.text_comment);

			text_comment.setText(comment.getComments());
			text_userName.setText(comment.getUserName());
			text_time.setText(comment.getDateAdded());
			// 如果是最后一项评论，则隐藏分割线
			if (i == len - 1) {
				// Only the last row loses its divider: with three comments, rows 0 and 1 keep it
				// and row 2 hides it.
				ll.findViewById(R.id.comment_divider).setVisibility(View.GONE);
			}
			comment_ll.addView(ll);
		}

		// One more comment_item with its layout defaults is always appended after the real rows,
		// even when the list is empty.
		ll = (LinearLayout) mInflater.inflate(R.layout.comment_item, null);
		// 防止重叠
		comment_ll.addView(ll);
	}

	/**
	 * 显示新闻内容
	 */
	private void showContent() {
		/*
		 * 取消播放，并关闭页面所有线程
		 */
		// 使控制播放控制条隐藏
		linearLayout.setVisibility(View.GONE);
		// 隐藏音频播放提示信息
		textView_audio_hint.setVisibility(View.GONE);
		// 设置下载音频提示信息
		textView_audio_hint.setText(R.string.audioIsLoading);

		// Returns to the top so the new article starts at its title; the reply bar is hidden next
		// since it belongs to the bottom of the old one.
		show_sv.scrollTo(0, 0);

		// 如果快速回复按钮可见
		if (reply_ll.isShown()) {
			// 使快速回复按钮隐藏
			reply_ll.setVisibility(View.GONE);
		}

		// The counter is 1-based: position 2 in a list of 10 reads 3/10.
		shortToast(position + 1 + "/" + totalCount);

		// The old player is stopped and dropped, so PLAY_REFRESH, which checks for null, stops
		// updating from it.
		if (mp != null) {
			mp.stop();
			mp = null;
		}
		// 停止上一篇的播放进度任务
		if (myTimerTask != null) {
			// Cancelling removes only this task; the shared Timer stays usable for the next
			// playback.
			myTimerTask.cancel();
			myTimerTask = null;
		}

		// Only tasks still RUNNING are cancelled; finished ones keep their reference until
		// replaced.
		if (dat != null && dat.getStatus() == AsyncTask.Status.RUNNING) {
			dat.cancel(true);
			dat = null;
		}
		if (gct != null && gct.getStatus() == AsyncTask.Status.RUNNING) {
			gct.cancel(true);
			gct = null;
		}

		// A fresh task is created each time, because an AsyncTask instance can be executed only
		// once.
		gct = new GetContentThread();
		gct.execute(new String[] { Long.toString(newsList.get(position)
				.getContentID()) });
	}

	/**
	 * 事件处理
	 */
	private void handlerProcessing() {
		// Created without a Looper argument, so it binds to the thread running onCreate, the main
		// thread, where views may be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Codes come from Flags; the cases cover audio setup, playback progress, phone
				// calls, play and pause, and scroll tracking for the reply bar.
				switch (msg.what) {
				// 处理音频下载完成时的音频播放Handler
				case Flags.AUDIO_DOWNLOAD_COMPLETE:
					// 获取传递回来的音频文件路径
					String fileName = msg.getData().getString("audio");
					// 初始化Mp3播放器
					mp = new Mp3Player(NewsShowActivity.this, fileName,
							new Mp3Player.onStartPlayingListener() {
								// 播放完毕
								@Override
								public void completePlay() {
									// 将播放位置seek到0
									mp.seekTo(0);
									// 设置播放控件的播放时间显示为0
									mediaController.setCurrentTime(0);
									// 设置播放控件的进度为0
									mediaController.setSeekBarProgress(0);
									// 重设播放控件的播放按钮为“播放”状态
									mediaController.resetPlayButton();
									// 如果定时任务线程不为空
									if (myTimerTask != null) {
										// 取消所有计划执行的任务
										myTimerTask.cancel();
										// 定时任务线程设为空
										myTimerTask = null;
									}
								}

								// 设置缓冲进度条
								@Override
								public void setBufferProgress() {
								}
							});
					// 设置音频播放总时间
					mediaController.setTotalTime(mp.getDuration());
					// 如果音频文件长度大于0，且音频时长大于0
					if (mp.getLength() > 0 && mp.getDuration() > 0) {
						// linearLayout设置为可见
						linearLayout.setVisibility(View.VISIBLE);
						// 监听来电状态
						if (telePhoneListener == null) {
							// Registered once, on the first playable audio, and unregistered in
							// onDestroy; later articles reuse the same listener.
							telePhoneListener = new TelePhoneListener(handler);
							tManager.listen(telePhoneListener,
									PhoneStateListener.LISTEN_CALL_STATE);
						}
						// 设置音频播放位置到最初位置
						mp.seekTo(0);
						// 设置播放控件的播放时间显示为0
						mediaController.setCurrentTime(0);
						// 设置播放控件的进度为0
						mediaController.setSeekBarProgress(0);
						// 重设播放控件的播放按钮为“播放”状态
						mediaController.resetPlayButton();
					} else {
						// 下载失败将文件删除
						File file = new File(fileName);
						// A file with zero length or zero duration counts as a failed download and
						// is removed.
						file.delete();
						// 设置下载音频提示信息
						textView_audio_hint.setText(R.string.audioIsFailed);
					}
					break;

				// 将播放进度传递到播放位置
				case Flags.PROGRESS_CHANGE:
					// 设置播放时间
					mediaController.setCurrentTime(msg.getData().getInt(
							"progress")
							* mp.getDuration() / 100);
					// progress is a percentage: 25 with a duration of 200000 shows 50000; the
					// player itself is not moved until PROGRESS_STOP_TOUCH.
					break;
				// Seek到指定时间
				case Flags.PROGRESS_STOP_TOUCH:
					// When the drag ends the same percentage moves the player: 40 with duration
					// 150000 seeks to 60000, then the shown time is read back from the player.
					int progress_seek = msg.getData().getInt("progress");
					// 设置mp3播放器播放时间
					mp.seekTo(mp.getDuration() * progress_seek / 100);
					// 设置当前播放时间
					mediaController.setCurrentTime(mp.getCurrentPosition());

					break;
				// 设置播放时间、进度
				case Flags.PLAY_REFRESH:
					if (mp != null) {
						mediaController.setCurrentTime(mp.getCurrentPosition());
						// The zero check avoids dividing by zero; position 30000 of 120000 gives
						// progress 25.
						if (mp.getDuration() != 0) {
							mediaController.setSeekBarProgress(mp
									.getCurrentPosition() * 100
									/ mp.getDuration());
						}
					}
					break;
				// 监听来电，电话状态变化时暂停播放
				case Flags.CALL_STATE_RINGING:
					// Ringing and off-hook both pause only audio that is actually playing, and
					// onWaitingCall records that the call caused the pause.
					if (mp != null && mp.isPlaying()) {
						onWaitingCall = true;
						mp.pause();
					}
					break;
				// 监听来电，电话状态变化时暂停播放
				case Flags.CALL_STATE_OFFHOOK:
					if (mp != null && mp.isPlaying()) {
						onWaitingCall = true;
						mp.pause();
					}
					break;
				// 监听来电，如果电话已经挂断，继续播放
				case Flags.CALL_STATE_IDLE:
					// Playback resumes after the call only if the call paused it, so audio the
					// user paused stays paused.
					if (onWaitingCall) {
						onWaitingCall = false;
						if (mp != null) {
							mp.start();
						}
					}
					break;
				// 设置播放、暂停
				case Flags.PLAY_SOUND:
					String tag = msg.getData().getString("tag");
					// A tag of pause starts playback and schedules a MyTimerTask at once and then
					// every 1000 ms; any other tag pauses and cancels that task.
					if (tag.equals("pause")) {
						mp.start();
						// 增加定时任务线程
						myTimerTask = new MyTimerTask(handler);
						timer.scheduleAtFixedRate(myTimerTask, 0, 1000);
					} else {
						mp.pause();
						// 取消计划执行的Task
						myTimerTask.cancel();
						myTimerTask = null;
					}
					break;
				// 如果底部显示快速回复的按钮
				case Flags.EMPTY_MSG:
					// 上一个y坐标
					prevY = curY;
					// 设置ScrollView重新计算
					show_sv.computeScroll();
					// 获取当前滚动条的Y坐标
					curY = show_sv.getScrollY();
					// 如果到达底部
					if (curY + show_sv.getHeight() > wb.getHeight()
							&& !reply_ll.isShown() && viewFooter.isShown()) {
						// 使底部的快速回复布局可见
						reply_ll.setVisibility(View.VISIBLE);
					} else if (curY + show_sv.getHeight() <= wb.getHeight()
							&& reply_ll.isShown()) {
						// 底部隐藏
						reply_ll.setVisibility(View.GONE);
					}

					// 如果上次的Y坐标不等于当前的Y坐标，即scrollView还在滚动
					if (prevY != curY) {
						// The check re-posts EMPTY_MSG every 200 ms until two readings match. With
						// scrollY 800, view height 600 and WebView height 1300, 1400 exceeds 1300,
						// so the bar appears if the footer is shown.
						handler.sendMessageDelayed(
								handler.obtainMessage(Flags.EMPTY_MSG),
								200);
					}
					break;
				}
			}
		};
	}

	/**
	 * 通过java反射方法执行隐藏的方法
	 * 
	 * @param name
	 *            隐藏方法的名称
	 */
	private void callHiddenWebViewMethod(String name) {
		// Looks up a public no-argument WebView method by name; any lookup or call failure is only
		// printed, so the lifecycle method continues.
		if (wb != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(wb);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面暂停
	 */
	@Override
	protected void onPause() {
		// A live timer task is taken as the sign that audio is playing; it is cancelled and
		// onPlaying remembers to restart it in onResume.
		super.onPause();
		// 如果有定时任务，关闭定时任务
		if (myTimerTask != null) {
			// 取消所有计划执行的任务
			myTimerTask.cancel();
			myTimerTask = null;
			onPlaying = true;
		}
		// Forwards the pause to the WebView by name through reflection.
		callHiddenWebViewMethod("onPause");
	}

	/**
	 * 页面继续
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Only the progress task is restarted; onPlaying is cleared first so a second resume
		// schedules no duplicate.
		if (onPlaying) {
			onPlaying = false;
			myTimerTask = new MyTimerTask(handler);
			timer.scheduleAtFixedRate(myTimerTask, 0, 1000);
		}
		// After the WebView resumes, the user fields are reread, so returning from LoginActivity
		// lets the agree, comment and collect actions proceed.
		callHiddenWebViewMethod("onResume");

		// 获取用户名称
		userName = getUserName();
		// 获取用户ID
		userId = getLoginUserId();
	}

	/**
	 * Cancelling the Timer ends every scheduled task for good; no progress task can run after
	 * this.
	 */
	@Override
	protected void onDestroy() {
		// 停止定时器任务
		timer.cancel();
		// 关闭数据库连接
		closeDataBase();

		// 停止Mp3播放
		if (mp != null) {
			mp.stop();
		}
		// 注销来电监听
		if (telePhoneListener != null) {
			// LISTEN_NONE stops call-state callbacks to the listener registered during audio
			// setup.
			tManager.listen(telePhoneListener, PhoneStateListener.LISTEN_NONE);
		}

		// Running tasks are cancelled so their onPostExecute never runs against a destroyed
		// activity.
		if (dat != null && dat.getStatus() == AsyncTask.Status.RUNNING) {
			dat.cancel(true);
			dat = null;
		}
		if (gct != null && gct.getStatus() == AsyncTask.Status.RUNNING) {
			gct.cancel(true);
			gct = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.newsbody_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.newsbody_menu_account:
			// 进入账户设置页面
			startActivity(new Intent(NewsShowActivity.this,
					AccountSettingActivity.class));
			break;

		case R.id.newsbody_menu_collect:
			// 进入收藏页面，查看收藏
			startActivity(new Intent(NewsShowActivity.this,
					CollectActivity.class));
			break;

		case R.id.newsbody_menu_goodApps:
			// 进入推荐更多应用页面
			startActivity(new Intent(NewsShowActivity.this,
					RecommendMoreActivity.class));
			break;
		}
		// Every item still falls through to the superclass after its activity is started.
		return super.onOptionsItemSelected(item);
	}

	private void showShareDialog() {
		new AlertDialog.Builder(NewsShowActivity.this)
				.setTitle(getString(R.string.pleaseChooseShareWay))
				.setItems(R.array.share_ways,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it;
								// which indexes the share_ways array: 0 and 1 open ShareActivity
								// with a shareSite extra, 2 opens the system chooser with plain
								// text.
								switch (which) {
								// 分享到随随社区
								case 0:
									it = new Intent(NewsShowActivity.this,
											ShareActivity.class);
									it.putExtra(
											"content",
											shareContent(
													newsContent.getTitle(),
													newsContent.getContentID()));
									it.putExtra("shareSite", "suisui");
									startActivity(it);
									break;
								// 分享到新浪微博
								case 1:
									it = new Intent(NewsShowActivity.this,
											ShareActivity.class);
									it.putExtra(
											"content",
											shareContent(
													newsContent.getTitle(),
													newsContent.getContentID()));
									it.putExtra("shareSite", "sina");
									startActivity(it);
									break;
								// 用其他方式分享
								case 2:
									Intent eIntent = new Intent(
											Intent.ACTION_SEND);
									eIntent.putExtra(
											Intent.EXTRA_TEXT,
											shareContent(newsContent.getTitle(),
													newsContent.getContentID()));
									eIntent.setType("text/plain");
									startActivity(Intent.createChooser(eIntent,
											getString(R.string.pleaseChooseShareWay)));
									break;

								}
							}
						}).setNegativeButton(R.string.Cancel, null).create()
				.show();
	}

	/**
	 * Plain text replacement: every #title# becomes the title and every #contentID# the decimal
	 * ID; a template with neither marker is returned unchanged.
	 */
	private String shareContent(String title, long contentID) {
		return getString(R.string.shareContent)
				.replace("#title#", title)
				.replace("#contentID#", Long.toString(contentID));
	}

	/**
	 * Adds UI handling around AddCollectionThread, disabling collect_button so a second tap cannot
	 * start an overlapping request.
	 */
	private class AddCollectThread extends AddCollectionThread {

		public AddCollectThread(DBAdapter dbAdapter) {
			super(dbAdapter);
		}

		@Override
		protected void onPreExecute() {
			collect_button.setEnabled(false);
		}

		@Override
		protected void onPostExecute(String result) {
			// Re-enabled before any check: True counts as success, null as a network error, False
			// as failure; any other text only re-enables the button.
			collect_button.setEnabled(true);
			// 返回success
			if (!TextUtils.isEmpty(result) && result.contains("True")) {
				// 设定为已收藏图标
				collect_button.setImageResource(R.drawable.collect_button_selector);
				// 显示收藏成功提示信息
				shortToast(R.string.collectSuccess);
			}
			// 网络异常
			else if (result == null) {
				// 提示网络错误
				shortToast(R.string.NetWorkError);
			}
			// 收藏失败
			else if (result.contains("False")) {
				// 提示收藏失败
				shortToast(R.string.collectFail);
			}
		}
	}

	/**
	 * Mirrors AddCollectThread for removal; success switches back to the not-collected selector.
	 */
	private class DeleteCollectThread extends DeleteCollectionThread {

		public DeleteCollectThread(DBAdapter dbAdapter) {
			super(dbAdapter);
		}

		@Override
		protected void onPreExecute() {
			collect_button.setEnabled(false);
		}

		@Override
		protected void onPostExecute(String result) {
			collect_button.setEnabled(true);
			// 返回success
			if (!TextUtils.isEmpty(result) && result.contains("True")) {
				// 设定为未收藏图标
				collect_button.setImageResource(R.drawable.collect_cancel_selector);
				// 显示取消收藏成功提示信息
				shortToast(R.string.uncollectSuccess);
			}
			// 网络异常
			else if (result == null) {
				// 提示网络错误
				shortToast(R.string.NetWorkError);
			}
			// 失败
			else if (result.contains("False")) {
				// 提示取消收藏失败
				shortToast(R.string.cancelCollectFail);
			}
		}
	}

	/**
	 * 点赞线程
	 * 
	 */
	private class AddAgreeThread extends AddLinkAgreeThread {
		/**
		 * The new count is agreeCount plus one from the loaded value, so with agreeCount 12 the
		 * button reads 13.
		 */
		@Override
		protected void onPostExecute(String result) {
			// 返回success
			if (!TextUtils.isEmpty(result) && result.contains("True")) {
				// 使按钮文本加1
				btn_agree.setText("" + (Integer.parseInt(agreeCount) + 1));
			}
			// 网络异常
			else if (result == null) {
				// 提示网络错误
				shortToast(R.string.NetWorkError);
			}
			// 点赞失败
			else if (result.contains("False")) {
				// 提示已经点过赞
				shortToast(R.string.hadUp);
				// A False result keeps the button disabled until the next page finishes loading.
				btn_agree.setEnabled(false);
			}
		}
	}

	/**
	 * 通过内容ID获取新闻内容，评论信息
	 */
	private class GetContentThread extends GetContentSyncTask {
		// 获得数据之前显示进度条
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the request, so the bar shows even before the WebView
			// starts loading.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(DataHolder result) {
			progressBar.setVisibility(View.GONE);
			// A null result leaves the previous page and comments in place and only shows a toast.
			if (result != null) {
				// 记录新闻对象
				newsContent = result.getNewsContent();
				// 清除评论列表
				list_comment.clear();
				// Comments are copied into the existing list_comment, so showCommentList keeps
				// reading the same list instance.
				int len = result.getList().size();
				for (int i = 0; i < len; i++) {
					list_comment.add(result.getList().get(i));
				}
				// 取得点赞数量
				agreeCount = result.getAgreeCount();
				String htmlContent = "";
				// A read failure is only logged and htmlContent stays empty, so there are no
				// template markers to replace.
				try {
					// 打开指定路径的文件
					InputStream in = getAssets().open("NewsDetail.html");
					htmlContent = new String(DataProcessing.readInputStream(in));
				} catch (Exception e) {
					Log.e("error", e.toString());
				}
				// An empty media URL means no audio: no download starts and the audio bar stays
				// hidden.
				String mediaUrl = newsContent.getMediaUrl();
				// 如果有音频文件，下载音频
				if (!mediaUrl.equals("")) {
					textView_audio_hint.setVisibility(View.VISIBLE);
					// dat keeps the task so showContent and onDestroy can cancel it while it runs.
					dat = new DownloadAudioThread(mediaUrl);
					dat.execute(mediaUrl);
				}
				// The body passes both DataProcessing filters and is inserted as markup, while the
				// title and update time are HTML-escaped.
				String content = newsContent.getContent();
				// 过滤网页中多余的内容
				content = DataProcessing.filterEmbedContent(content);
				// 过滤网页中的字体大小
				content = DataProcessing.filterFontSize(content);
				// 加载文档内容
				wb.loadDataWithBaseURL(
						Flags.LOCAL_PATH,
						htmlContent
								.replace("#title#",
										TextUtils.htmlEncode(newsContent.getTitle()))
								.replace("#time#",
										TextUtils.htmlEncode(newsContent
												.getLastUpdateTime()))
								.replace("#content#", content), "text/html",
						"utf-8", null);

				// Collected state comes only from the local database, so the icon reflects this
				// device's records.
				if (dbAdapter.isCollected(newsContent.getContentID())) {
					collect_button
							.setImageResource(R.drawable.collect_button_selector);
				} else {
					collect_button
							.setImageResource(R.drawable.collect_cancel_selector);
				}
			} else {
				shortToast(R.string.NetWorkError);
			}
		}
	}

	/**
	 * 下载音频的线程
	 */
	private class DownloadAudioThread extends DownloadAudioAsyncTask {

		public DownloadAudioThread(String audioUrl) {
			super(audioUrl);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Result codes: 0 means no SD card, 1 a finished download whose path is in
			// outFilename, 3 a failure; other values leave the hint as it is.
			super.onPostExecute(result);
			// sd卡不可用
			if (result == 0) {
				textView_audio_hint.setText(R.string.pleaseMountSDCard);
			}
			// 音频下载完成
			else if (result == 1) {
				// The file path is passed to the handler, so player setup happens in the
				// AUDIO_DOWNLOAD_COMPLETE case.
				Message msg = handler.obtainMessage();
				msg.what = Flags.AUDIO_DOWNLOAD_COMPLETE;
				Bundle bundle = new Bundle();
				bundle.putString("audio", outFilename);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			// 音频下载失败
			else if (result == 3) {
				textView_audio_hint.setText(R.string.audioIsFailed);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is appended after the loading text, so 42 shows that text followed by 42%.
			textView_audio_hint.setText(getString(R.string.audioIsLoading)
					+ values[0] + "%");
		}
	}

	/**
	 * 发表评论的线程
	 */
	private class AddCommentThread extends AddCommentSyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Visible only while the request is in flight; onPostExecute hides it before checking
			// the result.
			reply_progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * On success a row built from result.getComment is added without reloading the list;
		 * list_comment is not updated, so the next rebuild uses whatever GetContentThread next
		 * returns.
		 */
		@Override
		protected void onPostExecute(DataHolder result) {

			super.onPostExecute(result);

			reply_progressBar.setVisibility(View.GONE);

			// 网络异常
			if (result == null) {
				shortToast(R.string.NetWorkError);
			}
			// 评论成功
			else if (!TextUtils.isEmpty(result.getResult())
					&& result.getResult().contains("True")) {
				// 隐藏快速评论发表区域
				reply_edittext_ll.setVisibility(View.GONE);
				// 清除文本框中内容
				reply_edittext.setText("");
				// 如果目前不存在评论
				if (txt_comment_title.getText().toString()
						.equals(getString(R.string.noComment))) {
					// 设置头部描述，显示最新评论
					txt_comment_title.setText(getString(R.string.latestComment));
				}

				TextView text_userName, text_time, text_comment;

				LinearLayout ll;

				Comment comment = result.getComment();
				// 获取Item的布局
				ll = (LinearLayout) mInflater.inflate(R.layout.comment_item,
						null);
				text_userName = (TextView) ll.findViewById(R.id.text_username);
				text_time = (TextView) ll.findViewById(R.id.text_time);
				text_comment = (TextView) ll.findViewById(R.id.text_comment);

				text_comment.setText(comment.getComments());
				text_userName.setText(comment.getUserName());
				text_time.setText(comment.getDateAdded());

				// Index 0 puts the new row above older ones, so the newest comment appears first.
				comment_ll.addView(ll, 0);
				// 提示发表成功
				shortToast(R.string.pubCommentSuccess);
			}
			// 评论失败
			else if (result.getResult().contains("False")) {
				// Reached only for a non-empty result without True; the typed text is kept, since
				// it is cleared only on success.
				shortToast(R.string.pubCommentFail);
			}
		}
	}
}
