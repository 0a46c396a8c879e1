/*
 * Checks how the web login screen handles addresses: only one that begins with the callback
 * address closes the screen, returning result code 22 with that address as the result data.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.news.util.OAuth;

public class OauthActivityTest extends AppTestBase {

	/** Only an address starting with the callback ends the page (result 22 with that address). */
	@Test
	public void onlyTheCallbackAddressEndsThePage() {
		Intent start = new Intent().putExtra("url", OAuth.URL_AUTHORIZE_SINA + "?oauth_token=rt1");
		OauthActivity a = Robolectric.buildActivity(OauthActivity.class, start).setup().get();
		WebView web = (WebView) a.findViewById(R.id.oauth_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// any other page of the login flow loads in the view
		assertFalse(client.shouldOverrideUrlLoading(web, "http://api.t.sina.com.cn/oauth/authorize?from=" + OAuth.URL_CALLBACK_SINA));
		assertFalse(a.isFinishing());
		String back = OAuth.URL_CALLBACK_SINA + "?oauth_token=rt1&oauth_verifier=123456";
		client.shouldOverrideUrlLoading(web, back);
		assertTrue(a.isFinishing());
		assertEquals(22, shadowOf(a).getResultCode());
		assertEquals(back, shadowOf(a).getResultIntent().getDataString());
	}
}
