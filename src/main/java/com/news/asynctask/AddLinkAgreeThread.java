/*
 * Sends an agree vote for a link on behalf of a user, from params linkID, userID and userName, and
 * returns the server's raw reply. Encoding or network exceptions are logged and produce null, so
 * callers must treat null as failure.
 */
package com.news.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.util.Utils;

import java.net.URLEncoder;

public class AddLinkAgreeThread extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		String property;
		String string = null;
		try{ 
			property = new StringBuilder("linkID=")
			.append(params[0])
			.append("&userID=")
			.append(params[1])
			.append("&userName=")
			.append(URLEncoder.encode(params[2], "UTF-8"))
			.append("&langs=")
			.append(InitInfo.LANGS)
			.append("&valCode=")
			.append("VAL_CODE_PLACEHOLDER").toString();
		
			String url = Flags.URL_ADDLINKAGREE;
			string = Utils.getDataFromNetwork(url, property);	
		} 
		catch(Exception e){			 
			Log.e("error", e.toString());
		}
		return string;
	}

}
