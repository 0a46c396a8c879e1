/*
 * Stand-in for the maker's promotion SDK (com.hj.function.spread, not available here): the thread that
 * would fetch and show a promotion dialog. There is no promotion service here, so it shows nothing and
 * reports nothing to its IAnalyticsAgent.
 */
package com.hj.function.spread;

import android.app.Activity;
import android.util.Log;

public class SpreadThread extends Thread {
	private Activity activity;

	public SpreadThread(Activity activity, Object config, IAnalyticsAgent agent) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.i("SpreadThread", "no promotion for " + activity.getClass().getSimpleName());
	}
}
