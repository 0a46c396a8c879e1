package com.hj.adwall;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view (the real ad SDK cannot be had): a plain coloured
 * bar with a word on it. It fetches nothing.
 */
public class AdBannerView extends TextView {

	public AdBannerView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 204, 102));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("广告");
	}
}
