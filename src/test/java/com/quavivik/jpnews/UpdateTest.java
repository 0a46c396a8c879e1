/*
 * Covers the update path in two halves: DetectionSoftUpdateService downloading the APK named by
 * its apkUrl extra, and the version check that decides whether to offer it. stopsWithToast creates
 * and starts the service with one address, waits for it to stop itself and returns it so its
 * notification can be inspected. Setting http.proxyPort to 1 makes the download and the check
 * fail. versionReadAfterTheLastBar instead points the proxy at a local socket that serves its own
 * answer, and puts the shared server back in its finally block.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {
	private static final String APK_URL = "http://file.news-api.example/app/HJJPNews.apk";
	/**
	 * This is where the service is expected to save the file; it is deleted first so a leftover
	 * file cannot pass the zip check.
	 */
	private static final File APK = new File("/sdcard/HJApp/HJJPNews/HJJPNews.apk");

	/** The service shows its notification, downloads the APK, then offers it to the installer and stops. */
	@Test
	public void downloadsApkThenOffersInstall() throws Exception {
		// External storage must read as mounted, or the service refuses with sdcardUnavailable, as
		// the next test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		APK.getParentFile().mkdirs();
		APK.delete();
		ServiceController<DetectionSoftUpdateService> c = Robolectric.buildService(DetectionSoftUpdateService.class,
				new Intent().putExtra("apkUrl", APK_URL)).create();
		// The notification is already posted by create(), before any start command.
		assertNotNull(notifications(c.get()).getNotification(DetectionSoftUpdateService.INIT_UPDATE_NOTIFY));
		c.startCommand(0, 1);
		waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(APK.getPath(), install.getData().getPath());
		// An APK is a zip archive, so opening it as a ZipFile checks that a whole archive was
		// written; a truncated file would throw here.
		new ZipFile(APK).close();
		// Success cancels the notification, while the failure case below leaves it with
		// FLAG_AUTO_CANCEL.
		assertNull(notifications(c.get()).getNotification(DetectionSoftUpdateService.INIT_UPDATE_NOTIFY));
	}

	/** No SD card or an empty address refuse; a failed download says so and leaves the notification. */
	@Test
	public void refusedOrFailedDownload() throws Exception {
		// No storage state has been set yet in this test, so the SD-card refusal comes first even
		// with a valid address.
		stopsWithToast(APK_URL, R.string.sdcardUnavailable);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		stopsWithToast("", R.string.urlUnavailable);
		stopsWithToast(null, R.string.urlUnavailable);
		// restarted by the system, with no intent
		ShadowToast.reset();
		// The null intent is passed to onStartCommand directly, and isStoppedBySelf is checked
		// with no wait, so the service must stop before returning.
		DetectionSoftUpdateService restarted = Robolectric.buildService(DetectionSoftUpdateService.class).create().get();
		restarted.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
		assertEquals(restarted.getString(R.string.urlUnavailable), ShadowToast.getTextOfLatestToast());
		System.setProperty("http.proxyPort", "1");
		// With the proxy port at 1 the download cannot finish, so updateFail is expected and the
		// service is kept for the notification check.
		Service failed = stopsWithToast(APK_URL, R.string.updateFail);
		// flags is compared with equals, so FLAG_AUTO_CANCEL must be the only flag set: the
		// notification stays but goes away when tapped.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notifications(failed).getNotification(DetectionSoftUpdateService.INIT_UPDATE_NOTIFY).flags);
	}

	/** Offered only when the server's version is strictly newer: equal gives "newest version" and no offer at the start either; no answer gives the error. */
	@Test
	public void offeredOnlyWhenServerStrictlyNewer() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The installed versionCode is raised to 2 to equal the server's version, so neither the
		// start-up check nor the manual check may offer an update.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 2;
		// Building MainTabActivity also runs the start-up check; the loop below allows only
		// progress dialogs to have been shown by either check.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rl_checkUpdate).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(more.getString(R.string.newestVersion), ShadowToast.getTextOfLatestToast());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertTrue(d instanceof ProgressDialog);
		}

		// With the proxy unreachable, the check gets no answer and reports serverParseError.
		System.setProperty("http.proxyPort", "1");
		ShadowToast.reset();
		more.findViewById(R.id.rl_checkUpdate).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(more.getString(R.string.serverParseError), ShadowToast.getTextOfLatestToast());
	}

	/** The start's update check: a download address holding '|' keeps it, the version is read after the last one. */
	@Test
	public void versionReadAfterTheLastBar() throws Exception {
		// The server takes one pending connection on loopback, on a port the system chooses; the
		// timeout limits each wait for the app's request to 15 seconds.
		try (ServerSocket network = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			network.setSoTimeout(15000);
			// All HTTP now goes through this socket as the proxy, so the request MainTabActivity
			// makes at start-up lands here.
			System.setProperty("http.proxyPort", String.valueOf(network.getLocalPort()));
			MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			Socket s = accept(network, "/mobile_Update.ashx");
			// ver 9 is expected to count as newer, and the | inside url must come through intact
			// as the apkUrl extra.
			byte[] body = "{\"ver\":9,\"url\":\"http://file.news-api.example/app/a|b.apk\"}".getBytes("UTF-8");
			// This is a minimal HTTP/1.1 reply: a status line, a Content-Length that tells the
			// client where the body ends, and a blank line before the body.
			s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
			s.getOutputStream().write(body);
			s.close();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> true);
			Intent service = shadowOf(tabs).getNextStartedService();
			assertEquals("http://file.news-api.example/app/a|b.apk", service.getStringExtra("apkUrl"));
		} finally {
			// useAsProxy() restores the shared server whether or not the assertions passed, so
			// later tests do not go through a closed socket.
			server.useAsProxy();
		}
	}

	private static Service stopsWithToast(String url, int toast) throws Exception {
		ShadowToast.reset();
		ServiceController<DetectionSoftUpdateService> c = Robolectric.buildService(DetectionSoftUpdateService.class,
				new Intent().putExtra("apkUrl", url)).create().startCommand(0, 1);
		waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
		assertEquals(c.get().getString(toast), ShadowToast.getTextOfLatestToast());
		return c.get();
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications(Service s) {
		return shadowOf(s.getSystemService(NotificationManager.class));
	}
}
