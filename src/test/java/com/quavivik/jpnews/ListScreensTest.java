/*
 * Covers each list tab, reached through tab(i): a new MainTabActivity has radio button i checked,
 * then startCurrentTab builds that tab's Intent. The server serves ten stories, ids 101 to 110.
 * Lists are compared by ids(), which skips header and footer rows, and the database by stored(),
 * which reads a recommend column through DBAdapter. older() taps the footer to page, toast() waits
 * for the toast that caused, and story() reads which item a tap opened. Network failure is
 * simulated by pointing http.proxyPort at a closed port; AppTestBase restores it before the next
 * test.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.news.entity.NewsEntity;
import com.news.entity.Topic;
import com.news.util.DBAdapter;
import com.news.util.PrefUtil;
import com.news.util.Utils;
import com.quavivik.loginmodule.utils.LoginUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The four list tabs, the recommended apps and the forum, and the rules they rest on. */
public class ListScreensTest extends AppTestBase {
	/**
	 * The forum home: the first page the forum screen loads, and where back on a forum page
	 * returns to.
	 */
	private static final String BBS = "http://ms.provider.example/bbs/jprumen";

	@Test
	public void recommendTab() throws Exception {
		// Tab 0 is the recommend screen.
		final RecommendActivity a = (RecommendActivity) tab(0);
		final ListView top = (ListView) a.findViewById(R.id.recommend_list1);
		// This waits until the list has stories and the banner row's head title has loaded.
		waitFor(() -> top.getCount() > 2 && ((TextView) top.getAdapter().getView(0, null, top)
				.findViewById(R.id.textview_head)).length() > 0);
		// the hot stories, shown and stored as column 1000
		assertEquals("101,105,106,109,110", ids(top));
		assertEquals("101,105,106,109,110", stored(1000));
		// Position 0 is the banner row, so position 2 is the second story, 105, which is index 1
		// of the list handed to the story screen.
		top.performItemClick(null, 2, 0);
		assertEquals(105, story(a, 1).getContentID());
		// the banner row and the footer are no stories: the list takes no tap on them as an item
		assertFalse(top.getAdapter().isEnabled(0));
		assertFalse(top.getAdapter().isEnabled(top.getCount() - 1));
		// the banner: one of the stored head stories; a tap opens that story
		View header = top.getAdapter().getView(0, null, top);
		View banner = header.findViewById(R.id.top_header_imageview);
		// The banner shows one of three stored head stories and the choice is not fixed, so any of
		// them is accepted; its tag holds that story's id as a Long.
		assertTrue(Arrays.asList(101L, 104L, 109L).contains(banner.getTag()));
		banner.performClick();
		NewsEntity head = story(a, 0);
		assertEquals(banner.getTag(), head.getContentID());
		assertEquals(((TextView) header.findViewById(R.id.textview_head)).getText(), head.getTitle());
		// The forum entry sits in the banner row.
		header.findViewById(R.id.luntan_layout).performClick();
		assertEquals(BBSActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_adwall).performClick();
		// The ad wall is started by class name.
		assertEquals("com.hj.adwall.ADWallActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// the five column tabs, each fetched and stored
		int[] tabs = { R.id.recommend_btn_audition, R.id.recommend_btn_oral, R.id.recommend_btn_ielts,
				R.id.recommend_btn_movie, R.id.recommend_btn_work };
		// These are the expected ids for each column tab, in the same order as tabs.
		String[] want = { "101,106", "101,102", "103", "104,110", "105,108" };
		final ListView col = (ListView) a.findViewById(R.id.recommend_list2);
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			// Columns are 1001 to 1005 in tab order; the work tab, i = 4, is column 1005.
			final int column = 1001 + i;
			// This waits until the column list is shown and its rows are stored.
			waitFor(() -> col.isShown() && stored(column).length() > 0);
			assertEquals(want[i], ids(col));
			assertEquals(want[i], stored(column));
		}
		// older items of the work column: none older than the last shown
		older(col);
		assertEquals(a.getString(R.string.noAvailableData), toast());
		assertEquals("105,108", ids(col));
		// refresh on the top tab fetches and stores the list again
		a.findViewById(R.id.recommend_btn_top).performClick();
		DBAdapter db = new DBAdapter(a).open();
		// The stored top list is emptied first, so rows showing up in column 1000 again prove the
		// refresh fetched it.
		db.insertRecommendItemFromNet(new ArrayList<ContentValues>(), 1000);
		db.close();
		a.findViewById(R.id.recommend_refresh_btn).performClick();
		waitFor(() -> stored(1000).length() > 0);
		assertEquals("101,105,106,109,110", stored(1000));
	}

	@Test
	public void storedTopListPagesTwentyAtATimeAndFailedFetchToastsNetWorkError() throws Exception {
		// 45 stored rows (the stand-in has ten stories); the stand-in unreachable, so the fetch keeps them
		List<ContentValues> rows = new ArrayList<ContentValues>();
		// Rows get ids 5000 to 5044 and titles t0 to t44.
		for (int i = 0; i < 45; i++) {
			NewsEntity e = new NewsEntity();
			e.setContentID(5000 + i);
			e.setTitle("t" + i);
			rows.add(Utils.setContentValuesByEntity(e, 1000));
		}
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertRecommendItemFromNet(rows, 1000);
		db.close();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		Activity a = tab(0);
		assertEquals(a.getString(R.string.NetWorkError), toast());
		ListView top = (ListView) a.findViewById(R.id.recommend_list1);
		// With the fetch failed, 20 stored rows show, plus the banner row and footer: count minus
		// 2.
		assertEquals(20, top.getCount() - 2);
		older(top);
		// A second page brings 20 more, to 40.
		assertEquals(40, top.getCount() - 2);
		older(top);
		// The last page has only 5 rows, 45 in all, and the footer is removed, so only the banner
		// row is added to the count.
		assertEquals(45, top.getCount() - 1);
		assertEquals(0, top.getFooterViewsCount());
		// Position 45 is the last item, id 5044, because the banner row takes position 0.
		assertEquals(5044, ((NewsEntity) top.getItemAtPosition(45)).getContentID());
	}

	@Test
	public void resultForAColumnTabLeftBehindIsDropped() throws Exception {
		Activity a = tab(0);
		final ListView col = (ListView) a.findViewById(R.id.recommend_list2);
		a.findViewById(R.id.recommend_btn_oral).performClick();
		waitFor(() -> col.isShown());
		// listen's fetch is under way when the user goes back to oral, which shows its stored rows
		a.findViewById(R.id.recommend_btn_audition).performClick();
		a.findViewById(R.id.recommend_btn_oral).performClick();
		final View refresh = a.findViewById(R.id.recommend_refresh_btn);
		// A visible refresh button again signals that the audition fetch is done.
		waitFor(() -> refresh.getVisibility() == View.VISIBLE && stored(1001).length() > 0);
		assertEquals("101,106", stored(1001));
		// The audition result is stored, yet the list still shows oral's stored rows, not the late
		// result.
		assertEquals("101,102", ids(col));
	}

	@Test
	public void latestTab() throws Exception {
		// Tab 1 is the latest stories screen.
		final LatestActivity a = (LatestActivity) tab(1);
		final ListView l = (ListView) a.findViewById(R.id.latest_list);
		waitFor(() -> l.getCount() > 1);
		assertEquals("101,102,103,104,105,106,107,108,109,110", ids(l));
		assertTrue(texts(l.getAdapter().getView(0, null, l)).startsWith("敬語の基本"));
		// This list has no header, so position 3 is index 3, story 104.
		l.performItemClick(null, 3, 0);
		assertEquals(104, story(a, 3).getContentID());
		older(l);
		assertEquals(a.getString(R.string.noAvailableData), toast());
		// All ten stories plus the footer remain after the empty older page.
		assertEquals(10, l.getCount() - 1);
		// Each refresh installs a new adapter, so a change of adapter object marks the reload.
		final Object before = l.getAdapter();
		a.findViewById(R.id.latest_refresh_btn).performClick();
		waitFor(() -> l.getAdapter() != before);
		final Object again = l.getAdapter();
		shadowOf(a).clickMenuItem(R.id.latest_menu_refresh);
		waitFor(() -> l.getAdapter() != again);
		assertEquals(10, l.getCount() - 1);
		a.findViewById(R.id.btn_adwall).performClick();
		assertEquals("com.hj.adwall.ADWallActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adStaysClosedForThatDayOnly() throws Exception {
		// closed on an earlier day: shown again
		RuntimeEnvironment.getApplication().getSharedPreferences("ad", Context.MODE_PRIVATE).edit()
				.putString("closeDate", "2000-01-01").commit();
		Activity a = tab(1);
		ViewGroup ad = (ViewGroup) a.findViewById(R.id.library_ad);
		assertTrue(ad.isShown());
		// The ad's close button is its last child.
		ad.getChildAt(ad.getChildCount() - 1).performClick();
		assertFalse(ad.isShown());
		assertTrue(PrefUtil.isTodayClosed(a));
		// closed today: the later screens open without it
		assertFalse(tab(1).findViewById(R.id.library_ad).isShown());
		assertFalse(tab(3).findViewById(R.id.library_ad).isShown());
	}

	@Test
	public void catalogueTab() throws Exception {
		// Tab 2 is the catalogue screen.
		Activity a = tab(2);
		final ListView l = (ListView) a.findViewById(R.id.catalogue_list2);
		View categories = a.findViewById(R.id.catalogue_ll);
		int[] rows = { R.id.pratical_english_rl, R.id.test_english_rl, R.id.entertainment_english_rl, R.id.basic_english_rl };
		String[] want = { "101,102,109", "107", "103,104,110", "106" };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			// The category grid hides while a category's list is shown, and back restores it.
			assertFalse(categories.isShown());
			waitFor(() -> l.isShown());
			assertEquals(want[i], ids(l));
			a.findViewById(R.id.button_back).performClick();
			assertTrue(categories.isShown());
			assertFalse(l.isShown());
		}
		// the same category again shows its list without a fetch
		a.findViewById(R.id.basic_english_rl).performClick();
		// No wait is needed: the list is shown at once from the earlier load.
		assertTrue(l.isShown());
		older(l);
		assertEquals(a.getString(R.string.noAvailableData), toast());
		final Object before = l.getAdapter();
		// The menu refresh reloads the same category, with a new adapter and the same ids.
		shadowOf(a).clickMenuItem(R.id.catalogue_menu_refresh);
		waitFor(() -> l.getAdapter() != before);
		assertEquals("106", ids(l));
	}

	/** A category's or topic's first load fails: the same tile tapped again loads it, and older items page from it. */
	@Test
	public void failedListLoadIsLoadedAgainOnTheNextTap() throws Exception {
		// A port bound and closed at once; no server will answer on it.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Activity catalogue = tab(2);
		final ListView cl = (ListView) catalogue.findViewById(R.id.catalogue_list2);
		Activity theme = tab(3);
		final GridView grid = (GridView) theme.findViewById(R.id.theme_gridview);
		// Topics must be loaded into the grid before its first tile can be tapped.
		waitFor(() -> grid.getAdapter() != null);
		final ListView tl = (ListView) theme.findViewById(R.id.theme_list);
		// Each row holds: screen, category tile (null means the first topic of the grid), back
		// button id, list, expected ids.
		Object[][] screens = { { catalogue, catalogue.findViewById(R.id.basic_english_rl), R.id.button_back, cl, "106" },
				{ theme, null, R.id.theme_button_back, tl, "103,107" } };
		for (Object[] screen : screens) {
			Activity a = (Activity) screen[0];
			ListView l = (ListView) screen[3];
			// Only the first tap of each round goes to the dead port.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			// The toast is reset so the check below waits for this tap's own error.
			ShadowToast.reset();
			tap(grid, screen[1]);
			assertEquals(a.getString(R.string.NetWorkError), toast());
			// A failed load must leave the list hidden.
			assertFalse(l.isShown());
			server.useAsProxy();
			// Back leaves the list view before the tile is tapped again, now with the server
			// reachable.
			a.findViewById((Integer) screen[2]).performClick();
			tap(grid, screen[1]);
			waitFor(() -> l.isShown() && l.getCount() > 1);
			// The retried tap must load the same ids a normal first load gives.
			assertEquals(screen[4], ids(l));
			older(l);
			assertEquals(a.getString(R.string.noAvailableData), toast());
		}
	}

	/** A category row, or else the first topic of the grid. */
	private static void tap(GridView grid, Object row) {
		// A non-null row is a view to click; null means the grid's first item.
		if (row != null) {
			((View) row).performClick();
		} else {
			grid.performItemClick(null, 0, 0);
		}
	}

	@Test
	public void themeTab() throws Exception {
		// Tab 3 is the topic (theme) screen.
		Activity a = tab(3);
		final GridView grid = (GridView) a.findViewById(R.id.theme_gridview);
		waitFor(() -> grid.getAdapter() != null);
		DBAdapter db = new DBAdapter(a).open();
		// All 26 topics are stored, though the grid first shows fewer.
		assertEquals(26, db.getTopicItems().getCount());
		db.close();
		// 24 topics and the "more" tile, which brings the other two
		assertEquals(25, grid.getCount());
		assertEquals(a.getString(R.string.moreTopic), ((Topic) grid.getItemAtPosition(24)).getTopicTitle());
		// Tapping the "more" tile at position 24 replaces it with the two remaining topics: 24 + 2
		// = 26, the last with id 26.
		grid.performItemClick(null, 24, 0);
		assertEquals(26, grid.getCount());
		assertEquals(26, ((Topic) grid.getItemAtPosition(25)).getTopicID());
		// topic 1's articles, older ones, refresh, back
		grid.performItemClick(null, 0, 0);
		final ListView l = (ListView) a.findViewById(R.id.theme_list);
		waitFor(() -> l.isShown());
		assertEquals("103,107", ids(l));
		// The back button shows the title of the topic opened.
		assertEquals("日语能力考", ((TextView) a.findViewById(R.id.theme_button_back)).getText().toString());
		older(l);
		assertEquals(a.getString(R.string.noAvailableData), toast());
		final Object before = l.getAdapter();
		a.findViewById(R.id.theme_refresh_btn).performClick();
		waitFor(() -> l.getAdapter() != before);
		assertEquals("103,107", ids(l));
		a.findViewById(R.id.theme_button_back).performClick();
		assertTrue(grid.isShown());
		assertFalse(l.isShown());
		ViewGroup ad = (ViewGroup) a.findViewById(R.id.library_ad);
		// The theme screen shows the same closable ad as the latest screen.
		assertTrue(ad.isShown());
		ad.getChildAt(ad.getChildCount() - 1).performClick();
		assertFalse(ad.isShown());
	}

	@Test
	public void recommendedAppsListWithIcons() throws Exception {
		// Tab 4 is the more screen, whose good apps row opens the recommended apps list.
		Activity more = tab(4);
		more.findViewById(R.id.rl_goodApps).performClick();
		Activity a = Robolectric.buildActivity(RecommendMoreActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		final ListView l = (ListView) a.findViewById(R.id.recommend_listView);
		waitFor(() -> l.getAdapter() != null);
		// The server lists three apps.
		assertEquals(3, l.getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertTrue(texts(row).startsWith("日语词典"));
		final ImageView icon = (ImageView) row.findViewById(R.id.app_image_icon);
		// The icon loads in the background, so its drawable is waited for.
		waitFor(() -> icon.getDrawable() != null);
		l.performItemClick(row, 0, 0);
		// Tapping an app opens its address as the Intent data.
		assertEquals("http://apps.app-service.example/app/dict", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void forum() throws Exception {
		BBSActivity a = Robolectric.buildActivity(BBSActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BBSActivity.class)).setup().get();
		WebView web = (WebView) a.findViewById(R.id.bbs_webview);
		ShadowWebView sw = shadowOf(web);
		// The forum loads its home address when it is created.
		assertEquals(BBS, sw.getLastLoadedUrl());
		// a failed load shows the failure page; its refresh, once logged in, hands the login over
		LoginUtils.login(a, "forum-user");
		// Error code -2 with the home address makes the screen show its failure view.
		sw.getWebViewClient().onReceivedError(web, -2, "failed", BBS);
		View failed = a.findViewById(R.id.web_faile);
		assertTrue(failed.isShown());
		a.findViewById(R.id.web_faile_refresh).performClick();
		assertFalse(failed.isShown());
		// The refresh loads the sync address, carrying the user's token and the forum home.
		assertEquals("https://pass.provider.example/signup/handler/sync_native_login.aspx?token="
				+ LoginUtils.getUserToken(a) + "&url=" + BBS, sw.getLastLoadedUrl());
		// forum links stay inside, others go to the browser
		sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://ms.provider.example/bbs/topic/9");
		assertEquals("http://ms.provider.example/bbs/topic/9", sw.getLastLoadedUrl());
		sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x");
		assertEquals("http://other.example/x", shadowOf(a).getNextStartedActivity().getDataString());
		// a link no installed app opens: the forum stays
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		sw.getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp://open");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		assertFalse(a.isFinishing());
		// back on a forum page returns to the forum home; back on the home leaves
		sw.pushEntryToHistory(BBS);
		sw.pushEntryToHistory("http://ms.provider.example/bbs/topic/9");
		back(a);
		assertEquals(BBS, sw.getLastLoadedUrl());
		assertFalse(a.isFinishing());
		// With only the home on the history, back finishes the screen.
		sw.pushEntryToHistory(BBS);
		back(a);
		assertTrue(a.isFinishing());
	}

	/** The tab host's part: tab i's radio button checked, then that tab's Intent started. */
	private static Activity tab(int i) throws Exception {
		// Each call builds a new tab host, so no tab state carries over from earlier calls.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
		((RadioButton) tabs.findViewById(buttons[i])).setChecked(true);
		return startCurrentTab(tabs);
	}

	/** The ContentIDs a list shows, in order. */
	private static String ids(ListView l) {
		StringBuilder sb = new StringBuilder();
		// Only rows between the headers and footers are counted as stories.
		for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(((NewsEntity) l.getItemAtPosition(i)).getContentID());
		}
		return sb.toString();
	}

	/** The ContentIDs stored for a recommend column, read through the app's DBAdapter. */
	private static String stored(int column) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getRecommendItems(column);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// Ids are read from the ContentID column, comma-joined in cursor order.
			sb.append(sb.length() > 0 ? "," : "").append(c.getLong(c.getColumnIndex("ContentID")));
		}
		c.close();
		db.close();
		return sb.toString();
	}

	/** Taps the list's footer button for older items. */
	private static void older(ListView l) {
		// The toast is reset so toast() waits for the one this tap causes.
		ShadowToast.reset();
		// The footer is the last adapter position; its view is built again and its button clicked.
		l.getAdapter().getView(l.getCount() - 1, null, l).findViewById(R.id.button_footer).performClick();
	}

	private static String toast() throws Exception {
		// Waits until any toast has appeared since the last reset.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The story the screen opened: item at position of the list handed to NewsShowActivity. */
	@SuppressWarnings("unchecked")
	private static NewsEntity story(Activity a, int position) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsShowActivity.class.getName(), it.getComponent().getClassName());
		// The tap must hand over both the position and the whole list; the story is read from that
		// list.
		assertEquals(position, it.getIntExtra("position", -1));
		return ((List<NewsEntity>) it.getSerializableExtra("newslist")).get(position);
	}

	private static void back(Activity a) {
		// A key down and up pair, as a real back press sends.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
