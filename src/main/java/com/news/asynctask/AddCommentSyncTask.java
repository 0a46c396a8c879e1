/*
 * Posts a new comment on a content item and, when the server's reply contains "True", fetches the
 * newest comment back so the caller can show it at once. The parameters arrive in this order:
 * contentID, userID, userName, the comment text and a "true"/other flag. The reply text and the
 * parsed comment travel together in a DataHolder. Any exception yields a null holder rather than a
 * partial one.
 */
package com.news.asynctask;

import android.os.AsyncTask;

import com.news.entity.Comment;
import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.util.Utils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCommentSyncTask extends AsyncTask<String, Void, AddCommentSyncTask.DataHolder> {

	/**
	 * Carries the raw server reply and, only after a successful post, the fetched comment;
	 * otherwise the comment stays null.
	 */
	public class DataHolder{
		private Comment comment;
		private String result;
		protected DataHolder(){}
		public void setComment(Comment c){comment = c;}
		public Comment getComment(){return comment;}
		public void setResult(String s){result = s;}
		public String getResult(){return result;}
	}
	
	@Override
	protected DataHolder doInBackground(String... params) {
		DataHolder holder = null;
		try {
			String property = new StringBuilder("contentID=")
			.append(params[0])
			.append("&userID=")
			.append(params[1])
			.append("&userName=")
			.append(URLEncoder.encode(params[2], "UTF-8"))
			.append("&langs=")
			.append(InitInfo.LANGS)
			.append("&comment=")
			.append(URLEncoder.encode(params[3], "UTF-8"))
			.toString();
			String url = Flags.URL_ADDREVIEW;
			// valCode is appended only to this request; the shared property string sent to
			// URL_ADDING below goes without it.
			String string = Utils.getDataFromNetwork(url, new StringBuilder(property)
					.append("&valCode=")
					.append("VAL_CODE_PLACEHOLDER").toString());
			
			// params[4] must be present even when it is not "true", since equals is called on it;
			// the reply from URL_ADDING is discarded.
			if(params[4].equals("true")){
				Utils.getDataFromNetwork(Flags.URL_ADDING, property);
			}
			
			holder = new DataHolder();
			holder.setResult(string);
			if(string.contains("True")){//评论成功后取回最新一条评论
					url = Flags.URL_GETCOMMENTS;
					String result = Utils.getDataFromNetwork(url, new StringBuilder("contentID=")
					.append(params[0])
					.append("&count=1").toString());
					JSONArray jsonArray = new JSONArray(result);			
					Comment comment = new Comment();
					int len = jsonArray.length();
					// With count=1 the loop runs once; if more were returned the last would win,
					// and an empty array leaves a blank Comment.
					for (int i = 0 ; i < len; i++){						
						JSONObject object = jsonArray.getJSONObject(i);
						comment.setUserName(object.getString("Username") + "说：");
						comment.setComments(object.getString("Comments"));
						String date = object.getString("DateAdded");						
						// Drops everything from the last colon, e.g. "10:30:15" becomes "10:30"; a
						// value with no colon makes substring throw, and the holder becomes null.
						comment.setDateAdded(date.substring(0,date.lastIndexOf(":")));					
					}						
					holder.setComment(comment);			
			}			
		} catch (Exception e) {
			e.printStackTrace();	
			holder = null;
		}
		return holder;
	}
}
