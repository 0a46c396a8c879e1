/*
 * Adds a banner sized in pixels from the given width; multiplying before dividing keeps integer
 * precision, e.g. width 480 gives 480*50/320 = 75.
 */
package com.news.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.hj.adwall.AdBannerView;

/**
 * 广告条：把广告条放进广告布局，宽度为给定宽度，高宽比 50:320
 */
public class AdUtil {
	public AdUtil(RelativeLayout adLayout, Activity activity, int width) {
		AdBannerView adView = new AdBannerView(activity);
		// 放在最底层，关闭按钮留在上面
		adLayout.addView(adView, 0, new RelativeLayout.LayoutParams(width, width * 50 / 320));
	}
}
