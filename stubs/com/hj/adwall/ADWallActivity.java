/*
 * Stand-in for the ad SDK's ad wall activity (com.hj.adwall, not available here): started by class name
 * from the ad-wall buttons; there is no ad network here, so it only says what it is.
 */
package com.hj.adwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ADWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("广告墙（替身：这里没有广告网络）");
		setContentView(tv);
	}
}
