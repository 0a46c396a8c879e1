/*
 * Sets up the push participant and the analytics agent once per process, when the application
 * starts.
 */
package com.quavivik.jpnews;

import android.app.Application;
import android.util.Log;

import com.quavivik.pushsdk.ApplicationParticipant;
import com.quavivik.pushsdk.PushSdkProvider;

import sdk.hujiang.analytics.AnalyticsAgent;

public class MainApplication extends Application {


	private ApplicationParticipant participant;
	
	/**
	 * Set while the instance is constructed, so it is ready before onCreate passes it to the
	 * participant.
	 */
	private boolean isMi = PushSdkProvider.isMiui();

	@Override
	public void onCreate() {
		super.onCreate();
		participant = new ApplicationParticipant();
		participant.onCreate(getApplicationContext(),isMi,  -1);
		Log.e("===APPLICATION====", "======RUNNING++++");
		AnalyticsAgent.init(getApplicationContext() );
	}
	
}
