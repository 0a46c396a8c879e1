/*
 * Stand-in for the maker's guide-page SDK (com.hj.function.guidle, not available here): the guide view
 * that would offer bundled apps to install. Here it offers none and shows only its continue button.
 */
package com.hj.function.guidle;

import java.util.HashMap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class BindInstallView extends LinearLayout {

	public interface OnContinueClickListener {
		void onContinueCallback();
	}

	public interface OnBindInstallBICallback {
		void onBindInstallDownloadBICallback(Context context, String biAction, HashMap<String, String> biData);

		void onBindInstallClickBICallback(Context context, String biAction, HashMap<String, String> biData);
	}

	private OnContinueClickListener continueListener;
	private OnBindInstallBICallback biCallback;

	public BindInstallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		Button btn = new Button(context);
		btn.setText("继续");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (continueListener != null) {
					continueListener.onContinueCallback();
				}
			}
		});
		addView(btn);
	}

	public void setOnContinueClickListener(OnContinueClickListener listener) {
		continueListener = listener;
	}

	// 没有可安装的应用，所以不会回调
	public void setOnBindInstallBICallback(OnBindInstallBICallback callback) {
		biCallback = callback;
	}
}
