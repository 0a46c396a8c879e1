/*
 * Gives services a binding that returns null, so clients can only start them, plus short and long
 * toast helpers that take either a string resource ID or literal text.
 */
package com.quavivik.jpnews;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void shortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void shortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void longToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	protected void longToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
