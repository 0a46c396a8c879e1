/*
 * Stand-in for the maker's login module (com.quavivik.loginmodule, not available here): logs the user
 * out and returns at once.
 */
package com.quavivik.loginmodule;

import android.app.Activity;
import android.os.Bundle;

import com.quavivik.loginmodule.utils.LoginUtils;

public class LogoutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginUtils.logout(this);
		setResult(RESULT_OK);
		finish();
	}
}
