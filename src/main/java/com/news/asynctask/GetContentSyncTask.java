/*
 * Loads everything a detail view needs for one content item: the article, its agree count and up
 * to eight comments. Three requests share the contentID query, and all three responses are fetched
 * before any parsing starts. A failure in any request or parse step discards everything and
 * returns null, so a non-null DataHolder always has all three parts set.
 */
package com.news.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.news.entity.Comment;
import com.news.entity.Flags;
import com.news.entity.NewsContent;
import com.news.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContentSyncTask extends AsyncTask<String, Void, GetContentSyncTask.DataHolder> {

	/**
	 * Bundles the parsed article, the agree count as raw reply text, and the comment list.
	 */
	public class DataHolder{
		private NewsContent newsContent;
		private String agreeCount;
		private List<Comment> list;
		protected DataHolder(){}
		public void setNewsContent(NewsContent nc){newsContent = nc;}
		public NewsContent getNewsContent(){return newsContent;}
		public void setAgreeCount(String a){agreeCount = a;}
		public String getAgreeCount(){return agreeCount;}
		public void setList(List<Comment> li){list = li;}
		public List<Comment> getList(){return list;}
	}
	
	@Override
	protected DataHolder doInBackground(String... params) {
		String contentID = params[0];
		DataHolder holder = null;
			try {
				String contentProperty = new StringBuilder("contentID=")
				.append(contentID)
				.toString();
				String url = Flags.URL_GETCONTENT;
				String content = Utils.getDataFromNetwork(url, contentProperty);
				
				url = Flags.URL_GETAGREENUM;
				// The agree count is kept as the unparsed reply; nothing checks that it is
				// numeric.
				String agree = Utils.getDataFromNetwork(url, contentProperty);
				
				url = Flags.URL_GETCOMMENTS;
				// Extends the shared query, e.g. "contentID=5" becomes "contentID=5&count=8".
				String commentProperty = new StringBuilder(contentProperty)
				.append("&count=8")
				.toString();
				String comments = Utils.getDataFromNetwork(url, commentProperty);

				JSONObject eachObject;
				JSONArray jsonArray = new JSONArray(content);
				NewsContent newsContent = new NewsContent();
				int len = jsonArray.length();
				// Each element overwrites every field, so the last element wins; an empty array
				// leaves a NewsContent with no fields set instead of failing.
				for (int i = 0; i < len; i++) {							
					eachObject = jsonArray.getJSONObject(i);
					newsContent.setMediaUrl(eachObject.getString("MediaUrl"));
					newsContent.setTitle(eachObject.getString("Title"));
					newsContent.setContentID(eachObject.getLong("ContentID"));
					newsContent.setLangsParentCate(eachObject.getInt("LangsParentCate"));		
					newsContent.setLastUpdateTime(eachObject.getString("LastUpdateTime"));		
					newsContent.setLangsCate(eachObject.getInt("LangsCate"));			
					newsContent.setContent(eachObject.getString("Content"));	
					newsContent.setTags(eachObject.getString("Tags"));
					newsContent.setPostType(eachObject.getInt("PostType"));
				}		
				
				JSONObject commentObject;
				JSONArray commentArray = new JSONArray(comments);
				List<Comment> list = new ArrayList<Comment>();			
				len = commentArray.length();
				for(int i = 0; i < len; i++){
					Comment comment = new Comment();
					commentObject = commentArray.getJSONObject(i);
					// The suffix "说：" is appended to every user name, as in AddCommentSyncTask.
					comment.setUserName(commentObject.getString("Username") + "说：");
					comment.setComments(commentObject.getString("Comments"));
					String date = commentObject.getString("DateAdded");
					// Trimmed at the last colon, e.g. "10:30:15" gives "10:30"; a value with no
					// colon throws, and the whole result becomes null.
					comment.setDateAdded(date.substring(0,date.lastIndexOf(":")));
					list.add(comment);
				}
				
				holder = new DataHolder();
				holder.setNewsContent(newsContent);
				holder.setAgreeCount(agree);
				holder.setList(list);
			}
			catch(Exception e){
				Log.e("error", e.toString());
				holder = null;
			}
		return holder;
	}
}
