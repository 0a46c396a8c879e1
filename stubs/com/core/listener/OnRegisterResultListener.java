/*
 * Stand-in for the maker's account registration SDK (com.core, not available here): the results that
 * RegisterLogicProvider reports, each begin followed by a success or a fail.
 */
package com.core.listener;

public interface OnRegisterResultListener {
	void registerBegin();

	void registerSuccess(String userid);

	void registerFail(String msg);

	void verificationBegin();

	void verificationSuccess(String userid);

	void verificationFail(String msg);
}
