/*
 * Static helpers used across the news screens. They send a form POST and return the reply text,
 * turn a JSON array of news items into NewsEntity objects, and map those objects to and from
 * database rows. They also show the quit prompt and post user text to Flags.URL_ADDING or to
 * Weibo. Parsing is layered: parseJsonDataToNewsList calls getEntityByJSONObject for each element,
 * and that method builds on getEntityByJSONObjectForTheme and adds the image URL.
 * setContentValuesByEntity and setEntityByCursor use the same six column names, so a row written
 * by one can be read back by the other. No state is kept between calls.
 */
package com.news.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.news.entity.Flags;
import com.news.entity.InitInfo;
import com.news.entity.NewsEntity;
import com.quavivik.jpnews.R;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weibo4andriod.Weibo;
import weibo4andriod.WeiboException;

/**
 * 网络、数据转换和退出提示等公共方法
 */
public class Utils {

	/**
	 * 以POST表单提交参数，返回应答的文本；网络或服务器出错时返回null
	 */
	public static String getDataFromNetwork(String url, String params){
		// Any failure is caught below, logged and turned into null. That includes a bad URL, a
		// connection error, a 4xx/5xx reply (getInputStream throws then) or a read error. Callers
		// must therefore check for null instead of catching.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// params must already be form-encoded text such as a=1&b=2; here the whole string is
			// only converted to UTF-8 bytes, with no escaping.
			out.write(params.getBytes("UTF-8"));
			out.close();
			// The reply body is read fully and decoded as UTF-8 whatever charset the server
			// declares; disconnect is reached only on success.
			String result = new String(DataProcessing.readInputStream(conn.getInputStream()), "UTF-8");
			conn.disconnect();
			return result;
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return null;
	}

	/**
	 * Returns true only when there is an active network and it reports connected, so a network
	 * that is still connecting gives false.
	 */
	public static boolean networkIsAvailable(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Only MEDIA_MOUNTED counts, so storage that is mounted read-only gives false.
	 */
	public static boolean getSDCardExist(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 新闻列表的JSON数组转为NewsEntity列表
	 */
	public static List<NewsEntity> parseJsonDataToNewsList(String string) throws JSONException{
		// Throws JSONException if the text is not a JSON array or if any element lacks a required
		// field; in that case no partial list is returned.
		JSONArray jsonArray = new JSONArray(string);
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			// The list keeps the array order, one entity per element.
			list.add(getEntityByJSONObject(jsonArray.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * 列表中的一条：ContentID, Title, Description, ImageUrl, MediaUrl, LastUpdateTime
	 */
	public static NewsEntity getEntityByJSONObject(JSONObject json) throws JSONException{
		NewsEntity newsEntity = getEntityByJSONObjectForTheme(json);
		// ImageUrl is required: getString throws JSONException when the key is missing, so topic
		// items without images must go through getEntityByJSONObjectForTheme instead.
		newsEntity.setImageUrl(json.getString("ImageUrl"));
		return newsEntity;
	}

	/**
	 * 专题列表中的一条（没有图片）：ContentID, Title, Description, MediaUrl, LastUpdateTime
	 */
	public static NewsEntity getEntityByJSONObjectForTheme(JSONObject json) throws JSONException{
		NewsEntity newsEntity = new NewsEntity();
		// All five keys are required; a missing one throws JSONException and the half-built entity
		// is discarded.
		newsEntity.setContentID(json.getLong("ContentID"));
		newsEntity.setTitle(json.getString("Title"));
		newsEntity.setDescription(json.getString("Description"));
		newsEntity.setMediaUrl(json.getString("MediaUrl"));
		newsEntity.setLastUpdateTime(json.getString("LastUpdateTime"));
		return newsEntity;
	}

	/**
	 * 一条新闻存入推荐表columnId分栏的一行
	 */
	public static ContentValues setContentValuesByEntity(NewsEntity newsEntity, int columnId){
		ContentValues values = new ContentValues();
		// ColumnID comes from the caller, not from the entity, so the same news item can be
		// written once for each column it belongs to.
		values.put("ColumnID", columnId);
		values.put("ContentID", newsEntity.getContentID());
		values.put("Title", newsEntity.getTitle());
		values.put("Description", newsEntity.getDescription());
		values.put("ImageUrl", newsEntity.getImageUrl());
		values.put("MediaUrl", newsEntity.getMediaUrl());
		values.put("LastUpdateTime", newsEntity.getLastUpdateTime());
		return values;
	}

	/**
	 * 读出推荐表游标中第index行
	 */
	public static NewsEntity setEntityByCursor(Cursor cursor, int index){
		// The result of moveToPosition is not checked, so index must lie in 0..getCount()-1. The
		// cursor is left on that row, and the query must select all six columns that are read
		// below.
		cursor.moveToPosition(index);
		NewsEntity newsEntity = new NewsEntity();
		newsEntity.setContentID(cursor.getLong(cursor.getColumnIndex("ContentID")));
		newsEntity.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
		newsEntity.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
		newsEntity.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
		newsEntity.setMediaUrl(cursor.getString(cursor.getColumnIndex("MediaUrl")));
		newsEntity.setLastUpdateTime(cursor.getString(cursor.getColumnIndex("LastUpdateTime")));
		return newsEntity;
	}

	/**
	 * 退出提示：确定后通知DetectionSoftUpdateService停止，并关闭界面
	 */
	public static void quitHintDialog(final Activity activity){
		new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage("确定要退出吗？")
		.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
			// Runs only for the positive button. Cancel passes a null listener, which just closes
			// the dialog.
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Flags.INTENT_FILTER_NOSERVICE);
				intent.putExtra(Flags.INTENT_EXTRA_APP_QUIT, true);
				activity.sendBroadcast(intent);
				// 标签页中的Activity结束时，其所在的TabActivity也随之结束
				activity.finish();
			}
		})
		.setNegativeButton(R.string.Cancel, null)
		.show();
	}

	/**
	 * 发到随随（AddIng）；结果为"true"或"false"
	 */
	public static String sendSuiSui(String text, String userName, String userId) throws UnsupportedEncodingException{
		// userName and text are URL-encoded as UTF-8, so "a b" becomes a+b. userId and
		// InitInfo.LANGS are appended unchanged and must not contain & or =. contentID is always
		// 0.
		String property = new StringBuilder("contentID=0")
		.append("&userID=")
		.append(userId)
		.append("&userName=")
		.append(URLEncoder.encode(userName, "UTF-8"))
		.append("&langs=")
		.append(InitInfo.LANGS)
		.append("&comment=")
		.append(URLEncoder.encode(text, "UTF-8"))
		.toString();
		String result = getDataFromNetwork(Flags.URL_ADDING, property);
		// The test is case-sensitive: a reply containing "True" gives "true", while a reply of
		// "true", any other text, or null from a failed request gives "false".
		return (result != null && result.contains("True")) ? "true" : "false";
	}

	/**
	 * 用绑定的新浪账号发微博；成功为"true"，失败抛出WeiboException
	 */
	public static String sendWeibo(String text, String token, String tokenSecret) throws UnsupportedEncodingException, WeiboException{
		// If updateStatus fails, a WeiboException propagates, so "true" is returned only after it
		// has completed.
		new Weibo(token, tokenSecret).updateStatus(text);
		return "true";
	}
}
