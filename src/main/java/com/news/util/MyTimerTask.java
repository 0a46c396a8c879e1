/*
 * Runs on the Timer's thread; sendEmptyMessage hands PLAY_REFRESH to the handler's thread, where
 * the screen can update.
 */
package com.news.util;

import android.os.Handler;

import com.news.entity.Flags;

import java.util.TimerTask;

/**
 * 播放定时任务：每次运行通知界面刷新播放时间和进度
 */
public class MyTimerTask extends TimerTask {
	private Handler handler;

	public MyTimerTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(Flags.PLAY_REFRESH);
	}
}
