/*
 * Drives the More tab under Robolectric. Each row is clicked, and the intent it starts, the dialog
 * it raises or the files it removes is checked; a second test covers the quit dialog while an
 * update service is running. Dialogs are handled through confirm, which asserts the newest
 * dialog's title, presses its positive button and then drains the main looper, so the click's
 * handlers have run before the next assertion. Work that finishes off the main thread is awaited
 * through waitFor with a condition rather than a fixed delay.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTestBase {

	/** Each item of the More tab: the screens it opens, the feedback page, clearing the cache, the update check. */
	@Test
	public void itemsOpenScreensClearCacheCheckUpdate() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// items and screens are parallel arrays: the row at index i must start the activity at
		// index i, so the two must be edited together.
		int[] items = { R.id.rl_accountSetting, R.id.rl_collect, R.id.rl_about, R.id.rl_goodApps };
		Class<?>[] screens = { AccountSettingActivity.class, CollectActivity.class, AboutActivity.class, RecommendMoreActivity.class };
		for (int i = 0; i < items.length; i++) {
			more.findViewById(items[i]).performClick();
			// getNextStartedActivity consumes the intent it returns, so each click is matched
			// against exactly the one activity it started, in order.
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		// The about screen is built on its own rather than from the captured intent; its version
		// label is compared with a fixed string.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		more.findViewById(R.id.rl_feedback).performClick();
		Intent browser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http", browser.getData().getScheme());

		// Two files are planted under the app's image and audio cache folders on the emulated
		// card, so clearing has something to delete.
		File image = cached("Image/a.jpg"), audio = cached("Audio/b.mp3");
		more.findViewById(R.id.rl_clearCache).performClick();
		confirm(more.getString(R.string.sureDelete));
		// Deletion ends asynchronously and the success toast is the signal that it is done, so the
		// file checks must come after this wait.
		waitFor(() -> more.getString(R.string.deleteSuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(image.exists() || audio.exists());
		// Clearing removes the files but keeps their folder.
		assertTrue(image.getParentFile().isDirectory());

		more.findViewById(R.id.rl_checkUpdate).performClick();
		// The update dialog appears only after the check completes, so its title is polled; title
		// returns null while no dialog exists, which keeps the condition false instead of
		// throwing.
		waitFor(() -> more.getString(R.string.updateSoftware).equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		confirm(more.getString(R.string.updateSoftware));
		// Confirming starts the download service and passes the package address in the apkUrl
		// extra.
		Intent service = shadowOf(more).getNextStartedService();
		assertEquals(DetectionSoftUpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://file.news-api.example/app/HJJPNews.apk", service.getStringExtra("apkUrl"));
	}

	/** Quit: cancel keeps the screen; confirm stops a running update download and leaves. */
	@Test
	public void quitConfirmStopsUpdateAndLeaves() throws Exception {
		// The update service is created first, so it is already running when quitting is
		// confirmed.
		Service update = Robolectric.buildService(DetectionSoftUpdateService.class).create().get();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rl_quit).performClick();
		// Cancel is pressed directly and the looper drained by hand, because this dialog's title
		// is only checked on the confirm path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(more.isFinishing() || shadowOf(update).isStoppedBySelf());

		more.findViewById(R.id.rl_quit).performClick();
		confirm("提示");
		assertTrue(more.isFinishing());
		assertTrue(shadowOf(update).isStoppedBySelf());
		// The service's progress notification, keyed by INIT_UPDATE_NOTIFY, must be gone once the
		// service has stopped.
		assertNull(shadowOf(update.getSystemService(android.app.NotificationManager.class)).getNotification(DetectionSoftUpdateService.INIT_UPDATE_NOTIFY));
	}

	static String title(AlertDialog dialog) {
		// String.valueOf turns the shadow's CharSequence title into a String that equals can
		// compare; with no dialog the result is null.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	/** Presses the positive button of the latest dialog, which must have this title. */
	static void confirm(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, title(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the caller goes on to
		// assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File cached(String name) throws Exception {
		File f = new File("/sdcard/HJApp/HJJPNews/" + name);
		f.getParentFile().mkdirs();
		// createNewFile returns false when the file is left from an earlier run; exists then
		// accepts it, so the helper works on repeated runs.
		assertTrue(f.createNewFile() || f.exists());
		return f;
	}
}
