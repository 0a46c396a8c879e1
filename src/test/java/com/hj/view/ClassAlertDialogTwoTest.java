/*
 * Robolectric test of ClassAlertDialogTwo. With a title and a message, each goes to its own view
 * and each button runs its own listener. After setMessage alone, the single line goes to the
 * description view and the message view is hidden.
 */
package com.hj.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hj.spread.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassAlertDialogTwoTest {

	/** Title, message and two buttons; the message line is optional. */
	@Test
	public void twoButtonDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> clicks = new ArrayList<String>();
		final ClassAlertDialogTwo dialog = new ClassAlertDialogTwo(activity);
		dialog.setTitleAndMessage("清除缓存", "确定删除图片和音频吗？");
		dialog.setButton1("确定", v -> clicks.add("ok"));
		// Only the second listener calls dismiss, so the final isShowing check depends on this
		// call.
		dialog.setButton2("取消", v -> {
			clicks.add("cancel");
			dialog.dismiss();
		});
		dialog.show();
		TextView message = (TextView) dialog.findViewById(R.id.message);
		assertEquals("清除缓存", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
		assertEquals("确定删除图片和音频吗？", message.getText().toString());
		assertEquals(View.VISIBLE, message.getVisibility());
		Button ok = (Button) dialog.findViewById(R.id.button1);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		dialog.findViewById(R.id.button2).performClick();
		// Clicks run synchronously, so the list shows exactly the click order.
		assertEquals("[ok, cancel]", clicks.toString());
		assertTrue(!dialog.isShowing());

		// This is called after dismiss. It reuses the message view found earlier, and that view is
		// expected to turn GONE.
		dialog.setMessage("只有一行");
		assertEquals("只有一行", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
		assertEquals(View.GONE, message.getVisibility());
	}
}
