/*
 * Stand-in for the maker's "small bulbs" event widget (com.quavivik.bulbs, not available here): the small
 * tab-bar view that would load the current event and light a red point. There is no event service here,
 * so it loads nothing; the red point is drawn when enabled.
 */
package com.quavivik.bulbs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SmallBulbsView extends View {
	private boolean redPoint;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SmallBulbsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}

	public void setRedPointEnable(boolean enable) {
		redPoint = enable;
		invalidate();
	}

	public void loadActivity(Activity activity, String key) {
		Log.i("SmallBulbsView", "no event to load for " + activity.getClass().getSimpleName() + " [" + key + "]");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (redPoint) {
			float r = Math.min(getWidth(), getHeight()) / 6f;
			canvas.drawCircle(getWidth() - r, r, r, paint);
		}
	}
}
