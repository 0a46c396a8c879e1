package com.quavivik.jpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SchemeTest extends AppTestBase {

	/** A luanch:// link as the system delivers it: tag -> screen with extras, "web" -> browser, no path -> welcome. */
	@Test
	public void linksOpenMappedScreenBrowserOrWelcome() throws Exception {
		// The path names main_activity, yet WelcomeActivity is the class expected; both query
		// pairs arrive as string extras on that same intent.
		Intent extras = open("luanch://news/main_activity?id=42&from=push");
		assertEquals(WelcomeActivity.class.getName(), extras.getComponent().getClassName());
		assertEquals("42", extras.getStringExtra("id"));
		assertEquals("push", extras.getStringExtra("from"));

		// Traced through one decoding pass, %2520 becomes %20 and %2B becomes +, which is exactly
		// the browser data asserted below.
		Activity web = link("luanch://news/web?url=http%3A%2F%2Fm.example.com%2Fa%2520b%3Fq%3Dx%2By");
		assertEquals(WelcomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// The browser intent is read only after the main looper's clock moves 60 ms, so it may be
		// posted with a delay after the welcome screen has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// decoded once: the page's own escapes stay
		assertEquals("http://m.example.com/a%20b?q=x+y", browser.getDataString());

		assertEquals(WelcomeActivity.class.getName(), open("luanch://news").getComponent().getClassName());
	}

	/** Extras: URL-decoded, items without "=" skipped; unknown tags skipped for the next one or open nothing; "web" with no web address opens only the welcome screen. */
	@Test
	public void parserRules() throws Exception {
		// In the tag list nosuch/main_activity, the unknown nosuch is passed over for
		// main_activity; title's escapes are UTF-8 bytes and its + becomes a space.
		Intent it = open("luanch://news/nosuch/main_activity?title=%E6%97%A5%E6%9C%AC+go&flag&k=v");
		assertEquals(WelcomeActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("日本 go", it.getStringExtra("title"));
		assertEquals("v", it.getStringExtra("k"));
		assertFalse(it.hasExtra("flag"));

		// With only an unknown tag there is nothing to fall back to, so the activity still
		// finishes but starts nothing, not even the welcome screen.
		Activity unknown = link("luanch://news/nosuch?k=v");
		assertTrue(unknown.isFinishing());
		assertNull(shadowOf(unknown).getNextStartedActivity());

		// A javascript: address is treated like a missing url parameter: after the 60 ms idle,
		// exactly one start is recorded, the welcome screen.
		for (String noWeb : new String[] { "luanch://news/web?url=javascript%3Aalert(1)", "luanch://news/web" }) {
			Activity web = link(noWeb);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
			assertEquals(WelcomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
			assertNull(shadowOf(web).getNextStartedActivity());
		}
	}

	/** The link resolved through the manifest, as a browser or the push module sends it. */
	private static Activity link(String uri) {
		// setPackage limits resolution to this app, so the check reads this manifest's filter and
		// no other handler of the scheme; a null from resolveActivity would end the test with a
		// NullPointerException, not an assertion.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
		assertEquals(SchemeActivity.class.getName(), name);
		// setup() takes the activity through create, start and resume; it must have called finish
		// by the time that returns.
		Activity a = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
		assertTrue(a.isFinishing());
		return a;
	}

	private static Intent open(String uri) {
		// Only the first recorded start is returned; callers that need the delayed browser intent
		// use link() and read the queue again.
		return shadowOf(link(uri)).getNextStartedActivity();
	}
}
