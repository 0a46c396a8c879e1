/*
 * Serves banner images from a process-wide soft-reference cache, or downloads them on a new
 * thread. On a cache hit the Drawable is returned at once. Otherwise the method returns null, the
 * image is cached after the download, and the result is posted to the main thread through the
 * callback. Callers must handle both the direct return and the later callback.
 */
package com.news.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 头条大图异步加载：已加载过的图片直接返回，否则在后台下载后回调
 */
public class AsyncHeadImageLoader {
	/**
	 * Static, so every loader instance shares it; soft references let the garbage collector drop
	 * images under memory pressure, after which the next request downloads again.
	 */
	private static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String imageUrl, final long contentID, final HeadImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				// The callback is posted even when this is null, so a failed download reaches the
				// caller as imageLoaded(null, contentID).
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.post(new Runnable() {
					public void run() {
						// contentID is echoed back so the caller can match the image to its item.
						callback.imageLoaded(drawable, contentID);
					}
				});
			}
		}.start();
		// Null means the image will arrive later through the callback, not that it failed.
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream is = conn.getInputStream();
			try {
				return Drawable.createFromStream(is, "head");
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface HeadImageCallback {
		public void imageLoaded(Drawable imageDrawable, Long contentID);
	}
}
