/*
 * Turns telephony call-state changes into Flags message codes sent to the handler, so playback can
 * react on the handler's thread.
 */
package com.news.util;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.news.entity.Flags;

/**
 * 来电状态监听：把电话状态转成消息发给界面
 */
public class TelePhoneListener extends PhoneStateListener {
	private Handler handler;

	public TelePhoneListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// Idle is forwarded too, letting the receiver know when a call has ended.
			handler.sendEmptyMessage(Flags.CALL_STATE_IDLE);
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			handler.sendEmptyMessage(Flags.CALL_STATE_RINGING);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			handler.sendEmptyMessage(Flags.CALL_STATE_OFFHOOK);
			break;
		}
	}
}
