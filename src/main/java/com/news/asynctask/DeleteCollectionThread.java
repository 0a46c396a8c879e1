/*
 * Removes one favorite on the server on a background thread. Only when the reply contains "True"
 * does it delete the local rows with that CollectionID, so the table stays in step with the
 * server.
 */
package com.news.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.util.DBAdapter;
import com.news.util.Utils;

/**
 * 取消收藏；参数为collectionID, userID。成功（应答含"True"）后从数据库删除这一条
 */
public class DeleteCollectionThread extends AsyncTask<String, Void, String> {

	private DBAdapter dbAdapter = null;

	public DeleteCollectionThread(DBAdapter dbAdapter){
		this.dbAdapter = dbAdapter;
	}

	@Override
	protected String doInBackground(String... params) {
		String string = null;
		try {
			String property = new StringBuilder("collectionID=")
			.append(params[0])
			.append("&userID=")
			.append(params[1])
			.append("&langs=")
			.append(InitInfo.LANGS)
			.append("&valCode=")
			.append(Flags.VALCODE).toString();
			string = Utils.getDataFromNetwork(Flags.URL_DELETECOLLECTION, property);
			if(string != null && string.contains("True")){
				// params[0] must parse as a long; a NumberFormatException is caught below after
				// the server already accepted the removal, so the local row stays.
				dbAdapter.deleteCollectItem(Long.parseLong(params[0]));
			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return string;
	}

}
