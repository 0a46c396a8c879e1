/*
 * Checks the app's first start with a server of its own, so the only alias report held comes from
 * this test's application start. The launcher must resolve to WelcomeActivity. On first run
 * welcome finishes and starts the guide, and the guide's continue starts the tab screen. A later
 * welcome goes straight to the tabs, because the guide step is remembered after it completes.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.quavivik.pushsdk.constant.Constants;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.NewsApiServer;

public class LaunchTest extends AppTestBase {

	/** A stand-in of its own (shadows AppTestBase's), so the only report it holds is from this test's app start. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Unlike the base class, this always starts a new server, dropping reports collected by
		// earlier test classes.
		server = NewsApiServer.start(0);
		server.useAsProxy();
	}

	/** The app's start reports the device alias; first run: welcome -> guide -> (continue) tabs; the next start goes straight to the tabs. */
	@Test
	public void guideOnFirstRunOnlyThenTabs() throws Exception {
		// The report is sent in the background at application start, so it is waited for before
		// counting.
		waitFor(() -> !server.getReports().isEmpty());
		assertEquals(1, server.getReports().size());
		JSONObject report = new JSONObject(server.getReports().get(0));
		assertEquals(Constants.APP_ID, report.getString("appid"));
		assertEquals("android", report.getString("ostype"));

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(WelcomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// Welcome finishes itself and starts the next screen rather than staying on the stack.
		assertTrue(welcome.isFinishing());
		assertEquals(GuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// The guide is built without an Intent; it does not read the Intent welcome started it
		// with.
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewGroup) guide.findViewById(R.id.bind_view)).getChildAt(0).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// A second welcome in the same test skips the guide, as the guide's continue was already
		// done.
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
