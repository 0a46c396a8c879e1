/*
 * On a tab screen, back opens the quit hint dialog and consumes the key, and other keys get the
 * base handling.
 */
package com.quavivik.jpnews;

import android.view.KeyEvent;

import com.news.util.Utils;

/**
 * 标签页Activity基类，按返回键时弹出退出提示
 */
public class BaseActivityForTab extends BaseActivityForList {
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.quitHintDialog(BaseActivityForTab.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};
}
