/*
 * Drives MainTabActivity's five radio buttons, each paired by index with the screen class its tab
 * must start. It then accepts the update offer shown at start-up, which must start
 * DetectionSoftUpdateService with the APK address. Finally it destroys the activity and builds a
 * new one, whose current tab and checked button must be the last ones chosen.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class TabsTest extends AppTestBase {
	/**
	 * BUTTONS and SCREENS are parallel arrays: index i of one belongs to index i of the other.
	 */
	private static final int[] BUTTONS = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
	private static final Class<?>[] SCREENS = { RecommendActivity.class, LatestActivity.class, CatalogueActivity.class, ThemeActivity.class, MoreActivity.class };

	/** Buttons switch the five screens, the last one comes back on the next start, the start offers the newer version. */
	@Test
	public void buttonsSwitchTabsLastTabRestoredUpdateOffered() throws Exception {
		ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity tabs = first.get();
		assertTrue(((RadioButton) tabs.findViewById(BUTTONS[0])).isChecked());
		assertEquals("recommend", tabs.getTabHost().getCurrentTabTag());
		// Walking from the last button down to the first makes every click a change of tab, since
		// tab 0 is already current at the start.
		for (int i = BUTTONS.length - 1; i >= 0; i--) {
			tabs.findViewById(BUTTONS[i]).performClick();
			assertEquals(SCREENS[i], startCurrentTab(tabs).getClass());
		}
		// Tab 3 is left selected so that the restart below must bring back something other than
		// the default recommend tab.
		tabs.findViewById(BUTTONS[3]).performClick();

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tabs.getString(R.string.updateSoftware), shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The service start is looked for only after the main looper is idled, which leaves room
		// for the click handler to post it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DetectionSoftUpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://file.news-api.example/app/HJJPNews.apk", service.getStringExtra("apkUrl"));

		// The first instance goes through pause, stop and destroy before the second is built, so
		// whatever it keeps on the way out is in place for the new one.
		first.pause().stop().destroy();
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals("theme", tabs.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) tabs.findViewById(BUTTONS[3])).isChecked());
	}
}
