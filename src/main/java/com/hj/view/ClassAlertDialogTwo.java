/*
 * Shows a titleless dialog from one layout with a description line, an optional second message
 * line and two buttons whose text and click listeners callers supply. Both constructors run init,
 * so the view fields are set before any setter is called. setMessage hides the second line and
 * setTitleAndMessage shows it again.
 */
package com.hj.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hj.spread.R;

public class ClassAlertDialogTwo extends Dialog {
	
	TextView desc = null;
	TextView tx_message = null;
	Button button1 = null;
	Button button2 = null;

	public ClassAlertDialogTwo(Context context) {
		super(context);
		init();
	}

	public ClassAlertDialogTwo(Context context, int theme) {
		super(context, theme);
		init();
	}

	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An empty ColorDrawable replaces the default window background, so only the layout's own
		// background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.widget_dialog_alert_two);
		
		desc = (TextView)findViewById(R.id.description);
	    tx_message = (TextView) findViewById(R.id.message);
		
		
		button1 = (Button)this.findViewById(R.id.button1);
		button2 = (Button)this.findViewById(R.id.button2);
	}

	public void setMessage(String message) {
		desc.setText(message);
		tx_message.setVisibility(View.GONE);
	}
	
	public void setTitleAndMessage(String title, String message) {
		desc.setText(title);
		tx_message.setText(message);
		tx_message.setVisibility(View.VISIBLE);
	}
	
	public void setButton1(String title, View.OnClickListener listener) {
		button1.setText(title);
		button1.setOnClickListener(listener);
	}
	
	public void setButton2(String title, View.OnClickListener listener) {
		button2.setText(title);
		button2.setOnClickListener(listener);
	}
	
}
