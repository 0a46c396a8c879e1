/*
 * Finds the app's launcher activity through the package manager and builds it. It then follows the
 * Intent each screen starts, building the next one by hand and tapping the guide's continue button
 * on the way, until the tab screen is reached. The current tab is started as AppTestBase does, and
 * its list is given time to fill before its texts are printed. At the end it prints the push alias
 * reports the in-process server collected during start-up.
 */
package com.quavivik.jpnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: launches the MAIN/LAUNCHER activity under Robolectric with the news API
 * stand-in serving, follows it to the tab screen and prints the texts of each screen it reaches.
 * Run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// WelcomeActivity is built with the launcher Intent; the printed name is the one the
		// package manager resolved.
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		System.out.println("== " + launcher.activityInfo.name);
		while (!(screen instanceof MainTabActivity)) {
			// Each screen is expected to start exactly one next screen; the loop builds it from
			// that Intent's class name.
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
			print(screen);
			if (screen instanceof GuideActivity) {
				// the guide's continue button
				Button proceed = find(screen.findViewById(R.id.bind_view), Button.class);
				proceed.performClick();
			}
		}
		final Activity tab = startCurrentTab((MainTabActivity) screen);
		final ListView list = find(tab.getWindow().getDecorView(), ListView.class);
		// This waits until the list has at least one row besides its headers and footers; a tab
		// with no ListView passes at once.
		waitFor(() -> list == null || list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		print(tab);
		System.out.println("== stand-in's push alias reports: " + server.getReports());
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		System.out.print(texts(screen.getWindow().getDecorView()));
	}

	/**
	 * Searches depth-first, checking a view before its children, and returns the first view of the
	 * type, or null when there is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
