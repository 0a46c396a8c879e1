/*
 * Binds AppInfo items to rows with icon, name, formatted version and description. The constructor
 * also sets a click handler on the given ListView, and a tap opens the app's link URL through
 * ACTION_VIEW.
 */
package com.news.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.news.entity.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.jpnews.R;

import java.util.List;

/**
 * 推荐应用列表：图标、名称、版本、简介，点击一行打开它的链接
 */
public class RecommendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AppInfo> list;

	public RecommendAdapter(final Context context, List<AppInfo> list, ListView listView, boolean highDensity) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// The listener goes on the passed ListView, so that view must show this adapter's items or
		// the cast below fails.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the attached adapter's getItem, which returns the
				// AppInfo.
				AppInfo appInfo = (AppInfo) parent.getItemAtPosition(position);
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getLinkUrl())));
			}
		});
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_app, parent, false);
		}
		// Every field is rebound on each call because convertView may be a recycled row; the
		// version text is the app_version resource formatted with getVer().
		AppInfo appInfo = list.get(position);
		((TextView) convertView.findViewById(R.id.app_text_name)).setText(appInfo.getAppName());
		((TextView) convertView.findViewById(R.id.app_text_ver)).setText(
				convertView.getContext().getString(R.string.app_version, appInfo.getVer()));
		((TextView) convertView.findViewById(R.id.app_text_desc)).setText(appInfo.getDesc());
		ImageLoader.getInstance().displayImage(appInfo.getAppIcon(), (ImageView) convertView.findViewById(R.id.app_image_icon));
		return convertView;
	}
}
