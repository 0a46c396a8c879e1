/*
 * Shows the about screen with the app's version name, and closes it when the back button is
 * pressed.
 */
package com.quavivik.jpnews;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.common.util.DeviceUtils;

/**
 * 关于我们：应用名和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_version, DeviceUtils.getVersionName(this)));
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
