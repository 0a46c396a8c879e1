/*
 * Checks the framework layer. RunTimeManager's init feeds the user agent and environment. API
 * requests join a base URL and path and carry that agent and their parameters. BI calls reach a
 * pluggable handler. An environment-change broadcast reaches registered listeners only with the
 * right permission and package. RunTimeManager and BIIntruder are reached through instance(), and
 * the tests that read runtime values call init first.
 */
package com.quavivik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.news.util.BIUtils;
import com.quavivik.common.util.DeviceIdUtils;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.bi.BIHandler;
import com.quavivik.framework.bi.BIIntruder;
import com.quavivik.framework.env.HJEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameworkLibTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The runtime's user agent goes with an API request to its URL and parameters. */
	@Test
	public void runtimeUserAgentAndRequest() {
		RunTimeManager.instance().init(app, "2.0.1", "testchan");
		String ua = RunTimeManager.instance().getUserAgent();
		String deviceId = DeviceIdUtils.getDeviceUniqueId(app);
		// The device id must be 16 characters long, as it is embedded in the user agent.
		assertEquals(16, deviceId.length());
		// The version and channel given to init appear at the start and at the end of the agent,
		// between the device and package fields.
		assertEquals("HJApp 2.0.1/android/" + Build.MODEL + "/" + deviceId + "/" + Build.VERSION.RELEASE
				+ "/com.quavivik.jpnews/1.0.1/testchan/", ua);
		// After init the environment is the release one unless a broadcast changes it.
		assertEquals(HJEnvironment.ENV_RELEASE, RunTimeManager.instance().getEnvironment());

		// Base and path are joined with one "/"; the query parameter and token go into the request
		// parameters, not the URL.
		APIGetRequest get = new APIGetRequest("http://api.example/v1", "news/list").addQueryParam("page", 2)
				.setToken("access_token", "tk");
		assertEquals("http://api.example/v1/news/list", get.getUrl());
		assertEquals(ua, get.getUserAgent());
		String params = get.getRequestParams().toString();
		assertTrue(params, params.contains("page=2") && params.contains("access_token=tk"));
	}

	@Test
	public void requestUrlRules() {
		// An empty path leaves the base URL unchanged.
		assertEquals("http://api.example/v1", new APIPostRequest("http://api.example/v1", "").getUrl());
		// The constructor that also takes a content type joins base and path in the same way.
		assertEquals("http://api.example/v1/a", new APIPostRequest("http://api.example/v1", "a", "application/json").getUrl());
		try {
			// A null base URL must be rejected with IllegalArgumentException.
			new APIGetRequest(null, "a");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void biEventsReachHandler() {
		final List<String> calls = new ArrayList<String>();
		BIHandler recorder = (BIHandler) Proxy.newProxyInstance(BIHandler.class.getClassLoader(), new Class[] { BIHandler.class },
				(proxy, method, args) -> calls.add(method.getName() + (args.length > 1 ? ":" + args[1] : "")));
		BIIntruder.instance().setHandler(recorder);
		BIIntruder.instance().setHandler(null); // ignored: the handler stays
		BIUtils.onResume(app);
		BIIntruder.instance().onEvent(app, "open", 3L);
		BIUtils.onPause(app);
		assertEquals("[onResume, onEvent:open, onPause]", calls.toString());
	}

	@Test
	public void environmentChangeBroadcast() {
		RunTimeManager.instance().init(app, "1.0.0", "quavivik");
		final List<String> changes = new ArrayList<String>();
		// The listener gets the package name and the environment, logged here as "package env".
		RunTimeManager.instance().registOnEnvironmentChangedListener((pkg, env) -> changes.add(pkg + " " + env));
		// a sender without the maker's signature permission is not heard
		app.sendBroadcast(new Intent(HJEnvironment.ACTION_ENV_CHANGED).putExtra(HJEnvironment.EXTRA_PACKAGE_NAME, app.getPackageName())
				.putExtra(HJEnvironment.EXTRA_ENV_CODE, 1));
		// Broadcasts are delivered on the main looper, so it is idled before checking that nothing
		// was heard.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", changes.toString());
		shadowOf(app).grantPermissions(HJEnvironment.PERMISSION_ENV_CHANGED);
		// Once the permission is granted, a broadcast naming another package must still be
		// ignored.
		app.sendBroadcast(new Intent(HJEnvironment.ACTION_ENV_CHANGED).putExtra(HJEnvironment.EXTRA_PACKAGE_NAME, "other.app")
				.putExtra(HJEnvironment.EXTRA_ENV_CODE, 1));
		// Only this broadcast, for the app's own package with code 2, may reach the listener, and
		// it must arrive as ENV_ALPHA.
		app.sendBroadcast(new Intent(HJEnvironment.ACTION_ENV_CHANGED).putExtra(HJEnvironment.EXTRA_PACKAGE_NAME, app.getPackageName())
				.putExtra(HJEnvironment.EXTRA_ENV_CODE, 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[com.quavivik.jpnews ENV_ALPHA]", changes.toString());
		RunTimeManager.instance().unRegistOnEnvironmentChangedListener(null);
	}
}
