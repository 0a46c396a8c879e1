/*
 * Exercises ShareActivity both as reached from a story's share dialog and as built straight from
 * extras. share() taps the story's share button, picks a dialog item by index (0 for suisui, 1 for
 * Weibo, as used here) and builds a ShareActivity from the intent the story started. The first
 * test posts to suisui, then walks Weibo's unbound path through OauthActivity and the stored oauth
 * row to a sent status. The second test checks the 140-character counter and the refusals for
 * empty and overlong text.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.news.util.DBAdapter;
import com.news.util.DataProcessing;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareActivityTest extends AppTestBase {

	/** The story's share dialog, one of its ways chosen: the ShareActivity it starts. */
	private static ShareActivity share(NewsShowActivity story, int way) {
		story.findViewById(R.id.share_button).performClick();
		// clickOnItem takes a list position, so the order of the dialog's items decides which site
		// each index stands for.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		Intent it = shadowOf(story).getNextStartedActivity();
		return Robolectric.buildActivity(ShareActivity.class, it).setup().get();
	}

	private static String text(ShareActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void shareToSuisuiAndToBoundWeibo() throws Exception {
		NewsShowActivityTest.login();
		NewsShowActivity story = NewsShowActivityTest.open(0, 107).get();
		// The expected text is the fixed prefix, the story title in book quotes and the 107 given
		// to open().
		String content = "我正在看日语新闻《N3 文法まとめ：〜ようにする》（107）";

		final ShareActivity suisui = share(story, 0);
		assertEquals(content, text(suisui, R.id.share_edit));
		// The content is 30 chars by String.length() (all single UTF-16 units), so 140 - 30 gives
		// "还可以输入110字".
		assertEquals("还可以输入" + (140 - content.length()) + "字", text(suisui, R.id.text_inputCountIn));
		assertEquals("已绑定", text(suisui, R.id.text_bind));
		suisui.findViewById(R.id.button_share).performClick();
		// The send is not complete when performClick returns; the toast and the server's post are
		// checked only once the activity is finishing.
		waitFor(() -> suisui.isFinishing());
		assertEquals(suisui.getString(R.string.sendSuccess), ShadowToast.getTextOfLatestToast());
		// Index 0 expects this to be the first post the server holds.
		assertEquals(content, server.getPosts().getJSONObject(0).getString("Content"));

		// Weibo: not bound, so sharing first binds through the OAuth page
		final ShareActivity sina = share(story, 1);
		assertEquals("未绑定", text(sina, R.id.text_bind));
		sina.findViewById(R.id.button_share).performClick();
		// For an unbound site, the share button starts OauthActivity instead of sending; the same
		// intent is handed back in receiveResult below so the result matches this request.
		Intent oauthIntent = shadowOf(sina).getNextStartedActivity();
		OauthActivity oauth = Robolectric.buildActivity(OauthActivity.class, oauthIntent).setup().get();
		WebView web = (WebView) oauth.findViewById(R.id.oauth_webview);
		// the web engine's part: fetch the page it was told to load; then the user taps its link
		String page = new String(DataProcessing.readInputStream(new URL(shadowOf(web).getLastLoadedUrl()).openStream()), "UTF-8");
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(link.find());
		// The href comes from HTML, so &amp; is turned back into &; the client's handling of that
		// URL is expected to set the result that is read next.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
		// Robolectric does not pass results between activities by itself, so the OAuth result code
		// and intent are delivered to sina by hand.
		shadowOf(sina).receiveResult(oauthIntent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
		assertEquals("已绑定", text(sina, R.id.text_bind));
		// The binding must also be stored: exactly one sina row is expected, and it is what lets a
		// later share screen start out bound.
		DBAdapter db = new DBAdapter(sina).open();
		Cursor row = db.getOauthItem("sina");
		assertEquals(1, row.getCount());
		row.close();
		db.close();
		sina.findViewById(R.id.button_share).performClick();
		waitFor(() -> sina.isFinishing());
		// For Weibo the text reaches the server as a status, not as a post, so getLastStatus is
		// compared.
		assertEquals(content, server.getLastStatus());

		// a new share screen starts out bound from the stored row
		assertEquals("已绑定", text(share(story, 1), R.id.text_bind));
	}

	@Test
	public void counterAndEmptyOrTooLongRefused() throws Exception {
		NewsShowActivityTest.login();
		// This builds the screen from the shareSite and content extras, skipping the story and
		// dialog; 3 characters leave 137.
		Intent it = new Intent().putExtra("shareSite", "suisui").putExtra("content", "ABC");
		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, it).setup().get();
		EditText edit = (EditText) s.findViewById(R.id.share_edit);
		int posts = server.getPosts().length();
		assertEquals("还可以输入137字", text(s, R.id.text_inputCountIn));
		// Clearing the field shows 140, so the counter follows edits and not only the starting
		// content.
		edit.setText("");
		assertEquals("还可以输入140字", text(s, R.id.text_inputCountIn));
		s.findViewById(R.id.button_share).performClick();
		assertEquals(s.getString(R.string.shareContentIsEmpty), ShadowToast.getTextOfLatestToast());

		// 140 copies of あ fill the limit exactly and show 0, which is still in range; one more
		// character hides that label and shows the over-limit label with 1.
		edit.setText(new String(new char[140]).replace('\0', 'あ'));
		assertEquals("还可以输入0字", text(s, R.id.text_inputCountIn));
		edit.append("い");
		assertFalse(s.findViewById(R.id.text_inputCountIn).isShown());
		assertEquals("已超出1字", text(s, R.id.text_inputCountOut));
		s.findViewById(R.id.button_share).performClick();
		assertEquals(s.getString(R.string.shareContentIsTooLong), ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// posts was counted before any send, so an equal count here means neither the empty nor
		// the overlong text reached the server.
		waitFor(() -> true);
		assertEquals(posts, server.getPosts().length());
	}
}
