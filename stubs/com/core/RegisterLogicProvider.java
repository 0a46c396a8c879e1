/*
 * Stand-in for the maker's account registration SDK (com.core, not available here). There is no account
 * server here: register accepts the form RegisterActivity has checked and gives the user id derived from
 * the user name, as the login stand-in does; the mobile code is accepted for the user just registered.
 */
package com.core;

import android.util.Log;

import com.core.listener.OnRegisterResultListener;

public class RegisterLogicProvider {
	private static RegisterLogicProvider instance;

	private OnRegisterResultListener listener;
	private String action, email, method, mobile, source, userName, userPwd;
	private int timeOut;
	private int registeredId = -1;

	public static synchronized RegisterLogicProvider getInstance() {
		if (instance == null) {
			instance = new RegisterLogicProvider();
		}
		return instance;
	}

	public void setOnRegisterResultListener(OnRegisterResultListener l) { listener = l; }
	public void setAction(String action) { this.action = action; }
	public void setEmail(String email) { this.email = email; }
	public void setMethod(String method) { this.method = method; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public void setSource(String source) { this.source = source; }
	public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setUserPwd(String userPwd) { this.userPwd = userPwd; }

	public void register() {
		listener.registerBegin();
		registeredId = userName.hashCode() & 0x7fffffff;
		Log.i("RegisterLogicProvider", method + " " + action + " " + userName + " " + email + " " + mobile + " " + source + " " + timeOut + "s");
		listener.registerSuccess(String.valueOf(registeredId));
	}

	public void verificationMobileCode(int userId, int code) {
		listener.verificationBegin();
		if (userId == registeredId) {
			listener.verificationSuccess(String.valueOf(userId));
		} else {
			listener.verificationFail("验证失败");
		}
	}
}
