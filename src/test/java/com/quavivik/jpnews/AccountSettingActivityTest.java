/*
 * Drives the account settings screen through login, OAuth binding of a third-party account,
 * unbinding and logout. The real login and logout activities are used, and the in-process server
 * answers the token and authorize requests. Robolectric does not start activities, so each Intent
 * the screen starts is read from its shadow and built by hand. Results go back to the screen
 * through receiveResult, and pause/resume makes it show the new login state. sinaRow reads the
 * stored OAuth row through DBAdapter to check what binding saved or removed.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.news.util.DBAdapter;
import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.loginmodule.LogoutActivity;

public class AccountSettingActivityTest extends AppTestBase {

	/** Log in, bind Sina Weibo through the authorize page, unbind, log out. */
	@Test
	public void logInBindUnbindLogOut() throws Exception {
		ActivityController<AccountSettingActivity> c = Robolectric.buildActivity(AccountSettingActivity.class).setup();
		AccountSettingActivity a = c.get();
		Button control = (Button) a.findViewById(R.id.login_btn);
		Button bind = (Button) a.findViewById(R.id.btn_sina_binding);
		assertEquals("登录/注册", control.getText().toString());

		control.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// The login form's fields are reached by child index: 0 is the user name, 1 the password,
		// 2 the submit control.
		ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("kenta");
		((EditText) form.getChildAt(1)).setText("pw");
		form.getChildAt(2).performClick();
		assertTrue(login.isFinishing());
		// The screen only shows the new login state after a pause and resume, as when coming back
		// from the login screen.
		c.pause().resume();
		assertEquals("kenta", ((TextView) a.findViewById(R.id.username)).getText().toString());
		assertEquals("注销", control.getText().toString());

		// bind: request token from the stand-in, the authorize page, its link to the callback address
		bind.performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(OauthActivity.class.getName(), next.getComponent().getClassName());
		OauthActivity oauth = Robolectric.buildActivity(OauthActivity.class, next).setup().get();
		// This fetches the authorize page the "url" extra names, through the JVM proxy to the
		// server. The "\\A" delimiter makes the whole stream one token.
		String page = new Scanner(new URL(next.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next();
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		WebView web = (WebView) oauth.findViewById(R.id.oauth_webview);
		// The link comes from an HTML attribute, so "&amp;" is turned back into "&" before the URL
		// goes to the WebView client, the way the screen sees a redirect to the callback address.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
		assertTrue(oauth.isFinishing());
		// The OAuth screen's result code and data are handed back as the settings screen would
		// receive them.
		shadowOf(a).receiveResult(next, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
		assertEquals(a.getString(R.string.cancelBind), bind.getText().toString());
		// The stored row must be a token starting with "at", a secret, and a numeric user id.
		assertTrue(sinaRow(a), sinaRow(a).matches("at\\w+ \\w+ \\d+"));

		// A second tap on the same button, now showing cancelBind, unbinds and deletes the stored
		// row.
		bind.performClick();
		assertEquals(a.getString(R.string.bind), bind.getText().toString());
		assertNull(sinaRow(a));

		control.performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(LogoutActivity.class.getName(), next.getComponent().getClassName());
		// Creating the logout screen is enough to clear the login; the resume below then shows the
		// logged-out state.
		Robolectric.buildActivity(LogoutActivity.class, next).setup();
		c.pause().resume();
		assertEquals(View.GONE, a.findViewById(R.id.username).getVisibility());
		assertEquals("登录/注册", control.getText().toString());
		c.destroy();
	}

	/** No request token (server unreachable): getTokenFail is toasted and no authorize page opens. */
	@Test
	public void bindWithoutTokenServerToastsFailure() throws Exception {
		AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		// A port bound and at once closed has no listener, so pointing http.proxyPort at it makes
		// every proxied request fail to connect. The @Before in AppTestBase restores the proxy for
		// the next test.
		ServerSocket s = new ServerSocket(0);
		s.close();
		System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		a.findViewById(R.id.btn_sina_binding).performClick();
		assertEquals(a.getString(R.string.getTokenFail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// A failed token request must leave the button in its unbound state.
		assertEquals("unbind", a.findViewById(R.id.btn_sina_binding).getTag());
	}

	/** The stored Sina token, secret and user id, or null. */
	private static String sinaRow(AccountSettingActivity a) {
		DBAdapter db = new DBAdapter(a).open();
		Cursor c = db.getOauthItem("sina");
		// Columns 2, 3 and 4 hold the token, secret and user id; with no stored row the result is
		// null.
		String row = c.moveToFirst() ? c.getString(2) + " " + c.getString(3) + " " + c.getString(4) : null;
		c.close();
		db.close();
		return row;
	}
}
