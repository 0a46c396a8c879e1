/*
 * Exercises the story reader screen end to end. open builds the intent the list screens send,
 * fires the web view's page-load callbacks and waits for the agree button before returning the
 * controller. Tests then read the rendered HTML through page, compare agree counts, comments and
 * favourites with the base class's server, and follow the audio download, playback and call
 * handling. login creates a new user id on each call, so one test's agrees and favourites never
 * carry into another. Files written under the app's fixed audio folder are removed in finally
 * blocks, climbing towards the root.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.news.asynctask.DownloadAudioAsyncTask;
import com.news.entity.NewsEntity;
import com.news.util.DBAdapter;
import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.loginmodule.utils.LoginUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class NewsShowActivityTest extends AppTestBase {

	/** Opens a story as the list screens do (position, "newslist", "from") and waits for its page. */
	static ActivityController<NewsShowActivity> open(int position, long... ids) throws Exception {
		// Only the content ids are set; the screen looks each story up by id, so the ids choose
		// which stories are shown.
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		for (long id : ids) {
			NewsEntity e = new NewsEntity();
			e.setContentID(id);
			list.add(e);
		}
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NewsShowActivity.class);
		it.putExtra("position", position);
		// position indexes into this list: position 0 with ids 101 and 102 shows story 101,
		// announced as 1/2.
		it.putExtra("newslist", (Serializable) list);
		it.putExtra("from", "最新");
		ActivityController<NewsShowActivity> c = Robolectric.buildActivity(NewsShowActivity.class, it).create();
		// the web engine's part: the page load reports started and finished
		shadowOf((WebView) c.get().findViewById(R.id.newsbody_webview_content)).performSuccessfulPageLoadClientCallbacks();
		// Once open returns, the agree button is shown, so callers may read the page and the
		// counts at once.
		c.start().resume().visible();
		final NewsShowActivity a = c.get();
		waitFor(() -> a.findViewById(R.id.btn_agree).isShown());
		return c;
	}

	static String page(NewsShowActivity a) {
		// Returns the HTML last passed to loadDataWithBaseURL, that is, the story as it was
		// rendered.
		return shadowOf((WebView) a.findViewById(R.id.newsbody_webview_content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void readStoryAndListen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source reports a length of 5000 ms, and the create listener captures the
		// player the screen makes so its playing state can be polled.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
		File audio = new File("/sdcard/HJApp/HJJPNews/Audio/keigo101.mp3");
		// Removing the file first forces a fresh download, so the progress hint reaches 100%
		// within this test.
		audio.delete();
		try {
			ActivityController<NewsShowActivity> c = open(0, 101, 102);
			final NewsShowActivity a = c.get();
			// The toast shows position plus one over the list size.
			assertEquals("1/2", ShadowToast.getTextOfLatestToast());
			assertEquals("最新", ((Button) a.findViewById(R.id.newsbody_button_back)).getText().toString());
			assertTrue(page(a).contains("敬語には三つの種類があります"));
			assertEquals(String.valueOf(server.getAgreeCount(101)), ((Button) a.findViewById(R.id.btn_agree)).getText().toString());
			// The comment heading depends only on whether the server holds any comments for the
			// story.
			assertEquals(server.getComments(101).length() == 0 ? "暂无评论" : "最新评论",
					((TextView) a.findViewById(R.id.txt_comment_title)).getText().toString());
			// audio: downloaded with progress, then the play bar
			waitFor(() -> a.findViewById(R.id.play_sound_bar).isShown());
			assertEquals("正在下载音频…100%", ((TextView) a.findViewById(R.id.play_sound_hint)).getText().toString());
			assertTrue(audio.length() > 0);
			a.findViewById(R.id.imageButton_play).performClick();
			waitFor(() -> player[0].isPlaying());
			// a call pauses, hanging up resumes
			TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
			// The listener the screen registered is kept, to show later that revisiting the audio
			// does not register another.
			PhoneStateListener calls = shadowOf(tm).getListener();
			// Ringing must pause the player and going idle must restart it; both are polled
			// because the state changes only after the listener runs.
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
			waitFor(() -> !player[0].isPlaying());
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
			waitFor(() -> player[0].isPlaying());
			a.findViewById(R.id.imageButton_play).performClick();
			waitFor(() -> !player[0].isPlaying());
			// next and previous
			a.findViewById(R.id.btn_next).performClick();
			waitFor(() -> page(a).contains("はじめまして"));
			assertEquals("2/2", ShadowToast.getTextOfLatestToast());
			// The second story shows no play bar.
			assertEquals(View.GONE, a.findViewById(R.id.play_sound_bar).getVisibility());
			a.findViewById(R.id.btn_next).performClick();
			// At the end of the list, next only shows the lastPage toast and the story stays the
			// same.
			assertEquals(a.getString(R.string.lastPage), ShadowToast.getTextOfLatestToast());
			a.findViewById(R.id.btn_prev).performClick();
			waitFor(() -> page(a).contains("敬語には") && a.findViewById(R.id.play_sound_bar).isShown());
			// the story's audio again: still the one call listener
			assertEquals(calls, shadowOf(tm).getListener());
			a.findViewById(R.id.btn_prev).performClick();
			assertEquals(a.getString(R.string.firstPage), ShadowToast.getTextOfLatestToast());
			// options menu
			shadowOf(a).clickMenuItem(R.id.newsbody_menu_account);
			assertEquals(AccountSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			shadowOf(a).clickMenuItem(R.id.newsbody_menu_goodApps);
			assertEquals(RecommendMoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			// the screen closed: it no longer hears calls
			c.pause().stop().destroy();
			// After destroy the same listener remains, now with LISTEN_NONE, so the screen stopped
			// hearing calls without registering anything new.
			assertEquals(calls, shadowOf(tm).getListener());
			assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());
		} finally {
			// the app's fixed audio path: leave no file or emptied folder behind
			for (File f = audio; f != null && !f.getPath().equals("/"); f = f.getParentFile()) {
				f.delete();
			}
		}
	}

	/** The story's audio download: cancelled (the user left the story) or cut off by the network, it leaves no file. */
	@Test
	public void audioDownloadCancelledOrCutOffLeavesNoFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File audio = new File("/sdcard/HJApp/HJJPNews/Audio/cut.mp3");
		audio.delete();
		// A loopback socket with a backlog of 1 plays the network; the 15-second accept timeout
		// keeps a request that never arrives from hanging the test.
		try (ServerSocket network = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			network.setSoTimeout(15000);
			// Points the JVM's HTTP proxy port at this socket so the download's request arrives
			// here; the finally block restores the server as proxy.
			System.setProperty("http.proxyPort", String.valueOf(network.getLocalPort()));
			// One pass where the network cuts the download off (false), one where the task is
			// cancelled (true).
			for (boolean cancel : new boolean[] { false, true }) {
				final Integer[] result = new Integer[1];
				// Both completion paths store the task's result, so the test can wait on either of
				// them.
				DownloadAudioAsyncTask task = new DownloadAudioAsyncTask("http://audio.example/cut.mp3") {
					protected void onPostExecute(Integer r) {
						result[0] = r;
					}

					protected void onCancelled(Integer r) {
						result[0] = r;
					}
				};
				task.execute("http://audio.example/cut.mp3");
				Socket s = accept(network, "/cut.mp3");
				OutputStream body = s.getOutputStream();
				// The header promises 100000 bytes but only 20000 follow, so the download is
				// mid-body when it is stopped.
				body.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
				body.write(new byte[20000]);
				body.flush();
				// Waiting until 20000 bytes are on disk proves the partial file existed before the
				// check that it is removed.
				waitFor(() -> audio.length() == 20000);
				if (cancel) {
					// cancel(false) does not interrupt the worker; writing the rest may then fail
					// if the app has already closed its end, and that IOException is ignored.
					task.cancel(false);
					try {
						body.write(new byte[80000]);
						s.close();
					} catch (IOException closedByApp) {
					}
				} else {
					// A zero linger makes close send a reset rather than a normal end, so the
					// download sees a broken connection.
					s.setSoLinger(true, 0);
					s.close();
				}
				waitFor(() -> result[0] != null);
				// The test expects 2 after a cancel and 3 after a cut-off, and in both cases the
				// partial file must be gone.
				assertEquals(cancel ? 2 : 3, (int) result[0]);
				assertFalse(audio.exists());
			}
		} finally {
			server.useAsProxy();
			for (File f = audio; f != null && !f.getPath().equals("/"); f = f.getParentFile()) {
				f.delete();
			}
		}
	}

	/** Logs a fresh user in through the login module's stand-in; returns the user id. */
	static String login() {
		// The nanoTime suffix makes each call a new user.
		LoginUtils.login(RuntimeEnvironment.getApplication(), "u" + System.nanoTime());
		return LoginUtils.getUserId(RuntimeEnvironment.getApplication());
	}

	@Test
	public void agreeOnceThenRefused() throws Exception {
		login();
		final NewsShowActivity a = open(0, 103).get();
		final Button agree = (Button) a.findViewById(R.id.btn_agree);
		// Counts are compared with the value read before clicking, so the test does not depend on
		// the story's starting count.
		final int before = server.getAgreeCount(103);
		agree.performClick();
		waitFor(() -> agree.getText().toString().equals(String.valueOf(before + 1)));
		assertEquals(before + 1, server.getAgreeCount(103));
		// a second agree is refused by the server
		agree.performClick();
		// The server refuses the repeat; the screen disables the button and shows hadUp while the
		// count stays one above the starting value.
		waitFor(() -> !agree.isEnabled());
		assertEquals(a.getString(R.string.hadUp), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.getAgreeCount(103));
	}

	@Test
	public void commentsNewestFirstAndPostedToSuisui() throws Exception {
		String user = login();
		final NewsShowActivity a = open(0, 104).get();
		final EditText edit = (EditText) a.findViewById(R.id.reply_edittext);
		LinearLayout comments = (LinearLayout) a.findViewById(R.id.comment_ll);
		a.findViewById(R.id.reply_img_button).performClick();
		assertTrue(a.findViewById(R.id.reply_edittext_ll).isShown());
		// Each comment contains the user id, so it is unique to this run and can be told apart
		// from comments already on the story.
		edit.setText("first " + user);
		a.findViewById(R.id.reply_button).performClick();
		waitFor(() -> edit.length() == 0);
		((CheckBox) a.findViewById(R.id.reply_checkBox)).setChecked(true);
		edit.setText("second " + user);
		a.findViewById(R.id.reply_button).performClick();
		waitFor(() -> edit.length() == 0);
		assertEquals(a.getString(R.string.pubCommentSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("最新评论", ((TextView) a.findViewById(R.id.txt_comment_title)).getText().toString());
		// Child 0 is the newest, so the second comment sits above the first.
		assertTrue(texts(comments.getChildAt(0)).contains("second " + user));
		assertTrue(texts(comments.getChildAt(1)).contains("first " + user));
		assertEquals("second " + user, server.getComments(104).getJSONObject(0).getString("Comments"));
		// only the second asked for the micro-blog too
		assertEquals("second " + user, server.getPosts().getJSONObject(0).getString("Content"));
		assertFalse(server.getPosts().toString().contains("first " + user));
		// read again: the list comes from the server, newest first
		LinearLayout again = (LinearLayout) open(0, 104).get().findViewById(R.id.comment_ll);
		assertTrue(texts(again.getChildAt(0)).contains("second " + user));
		assertTrue(texts(again.getChildAt(1)).contains("first " + user));
	}

	@Test
	public void favouriteAddListRemove() throws Exception {
		String user = login();
		ActivityController<NewsShowActivity> c = open(0, 105, 106);
		final NewsShowActivity a = c.get();
		final ImageButton collect = (ImageButton) a.findViewById(R.id.collect_button);
		// A second adapter on the same database checks what the screen stored locally.
		DBAdapter db = new DBAdapter(a).open();
		// The icon's source resource shows the state: collect_cancel_selector when the story is
		// not a favourite, collect_button_selector when it is.
		assertEquals(R.drawable.collect_cancel_selector, icon(collect));
		collect.performClick();
		waitFor(() -> icon(collect) == R.drawable.collect_button_selector);
		assertEquals(a.getString(R.string.collectSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(db.isCollected(105));
		assertEquals(105, server.getFavourites(user).getJSONObject(0).getLong("ContentID"));
		// the icon follows the database from story to story
		a.findViewById(R.id.btn_next).performClick();
		// Moving to story 106 and back must reset the icon from the database for each story.
		waitFor(() -> page(a).contains("あいうえお") && icon(collect) == R.drawable.collect_cancel_selector);
		a.findViewById(R.id.btn_prev).performClick();
		waitFor(() -> page(a).contains("いつもお世話") && icon(collect) == R.drawable.collect_button_selector);
		// options menu -> favourites list, refreshed from the server
		shadowOf(a).clickMenuItem(R.id.newsbody_menu_collect);
		Intent list = shadowOf(a).getNextStartedActivity();
		final CollectActivity fav = Robolectric.buildActivity(CollectActivity.class, list).setup().get();
		assertTrue(texts(fav.findViewById(R.id.collect_list)).contains("ビジネスメールの書き方"));
		fav.findViewById(R.id.collect_refresh_btn).performClick();
		// The wait ends once the refresh button is shown again.
		waitFor(() -> fav.findViewById(R.id.collect_refresh_btn).isShown());
		assertTrue(texts(fav.findViewById(R.id.collect_list)).contains("ビジネスメールの書き方"));
		// removed again
		collect.performClick();
		waitFor(() -> icon(collect) == R.drawable.collect_cancel_selector);
		assertEquals(a.getString(R.string.uncollectSuccess), ShadowToast.getTextOfLatestToast());
		assertFalse(db.isCollected(105));
		assertEquals(0, server.getFavourites(user).length());
		db.close();
	}

	static int icon(ImageButton b) {
		// Reads which resource the button's drawable was created from, so the state can be
		// compared by resource id.
		return shadowOf(b.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loginFirstAndEmptyCommentRefused() throws Exception {
		ActivityController<NewsShowActivity> c = open(0, 108);
		NewsShowActivity a = c.get();
		int agrees = server.getAgreeCount(108), comments = server.getComments(108).length();
		// Each row pairs a button with the toast expected as the login screen opens; 0 means that
		// button opens login without a toast to check.
		int[][] asks = { { R.id.btn_agree, R.string.ding_loginFirst }, { R.id.reply_button, R.string.comment_loginFirst },
				{ R.id.collect_button, 0 } };
		for (int[] ask : asks) {
			a.findViewById(ask[0]).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			if (ask[1] != 0) {
				assertEquals(a.getString(ask[1]), ShadowToast.getTextOfLatestToast());
			}
		}
		assertEquals(agrees, server.getAgreeCount(108));
		// logged in there, back on the story: an empty comment is refused
		c.pause();
		login();
		c.resume();
		((EditText) a.findViewById(R.id.reply_edittext)).setText("   ");
		a.findViewById(R.id.reply_button).performClick();
		assertEquals(a.getString(R.string.commentIsEmpty), ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertEquals(comments, server.getComments(108).length());
	}
}
