/*
 * Stand-in for the maker's promotion SDK (com.hj.function.spread, not available here): the BI callbacks
 * that SpreadThread's promotion dialog reports through.
 */
package com.hj.function.spread;

import java.util.HashMap;

import android.content.Context;

public interface IAnalyticsAgent {
	void onShowBICallback(Context context, String type, HashMap<String, String> data);

	void onDialogCancelCallback(Context context, String type, HashMap<String, String> data);

	void onClickBICallback(Context context, String type, HashMap<String, String> data);
}
