/*
 * Every test class and the app start extend this base. A static server is started once per JVM and
 * made the HTTP proxy before Robolectric builds the application, then set as proxy again before
 * each test, since tests repoint http.proxyPort at a dead port. waitFor is the only sync point
 * with the app's real background threads: it idles the main looper between checks. startCurrentTab
 * and texts let tests reach a tab's screen and read what it shows.
 */
package com.quavivik.jpnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.NewsApiServer;

/**
 * Shared by the tests and the start: the news API stand-in runs in-process as the JVM's HTTP proxy,
 * the app's background tasks are waited for, and a tab's screen is started as the tab host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * This is shared by all subclasses; LaunchTest replaces it with a new one of its own.
	 */
	protected static NewsApiServer server;

	/** Serves before Robolectric creates the application, so its start-up requests reach the stand-in. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Started only once and reused by later test classes in the same JVM.
		if (server == null) {
			server = NewsApiServer.start(0);
		}
		server.useAsProxy();
	}

	@Before
	public void useServer() {
		// Undoes any http.proxyPort change an earlier test made to simulate an unreachable server.
		server.useAsProxy();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 seconds from now; after it the wait fails with an AssertionError
		// instead of hanging the run.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Posts from background threads to the main looper run here, so the condition sees
			// their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The next request for path on the test's own network, read whole; the app's other requests are turned away. */
	protected static Socket accept(ServerSocket network, String path) throws IOException {
		while (true) {
			Socket s = network.accept();
			// ISO-8859-1 maps each byte to one char, so skipping Content-Length chars below skips
			// exactly the body's bytes.
			BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			// The first line is the request line; the path is matched anywhere in it.
			boolean wanted = request.readLine().contains(path);
			int length = 0;
			// Headers are read up to the blank line that ends them.
			for (String line = request.readLine(); line.length() > 0; line = request.readLine()) {
				if (line.toLowerCase().startsWith("content-length:")) {
					// The 15 is the length of "content-length:", so the rest is the number.
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			// The body is drained so an unwanted request is fully read before its socket is
			// closed.
			request.skip(length);
			if (wanted) {
				return s;
			}
			// Other requests are closed without a reply, and the loop waits for the next one.
			s.close();
		}
	}

	/** The tab host's part: the Intent of MainTabActivity's current tab, started as its own screen. */
	protected static Activity startCurrentTab(MainTabActivity tabs) throws Exception {
		// The tab tags and their Intents are private arrays in MainTabActivity, index-aligned: tag
		// i belongs to Intent i.
		Field intents = MainTabActivity.class.getDeclaredField("intentGroup");
		Field tags = MainTabActivity.class.getDeclaredField("tags");
		intents.setAccessible(true);
		tags.setAccessible(true);
		String current = tabs.getTabHost().getCurrentTabTag();
		String[] tagList = (String[]) tags.get(tabs);
		for (int i = 0; i < tagList.length; i++) {
			if (tagList[i].equals(current)) {
				Intent intent = ((Intent[]) intents.get(tabs))[i];
				// The Intent's class is built as its own activity, not embedded in the tab host.
				return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			}
		}
		// The host's current tag matched none of the known tags.
		throw new AssertionError("no tab " + current);
	}

	/** Every shown text on a screen, in view order. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Views that are not VISIBLE are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each non-empty text goes on its own line; empty texts add nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
