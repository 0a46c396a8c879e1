/*
 * Binds NewsEntity items to rows with title, update time, an optional thumbnail loaded through the
 * shared ImageLoader, and an audio mark. ThemeContentListAdapter reuses this binding unchanged.
 */
package com.news.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.news.entity.NewsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.jpnews.R;

import java.util.List;

/**
 * 新闻列表：标题、更新时间，有图时显示图标，有音频时显示音频标记
 */
public class NewsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NewsEntity> list;

	public NewsListAdapter(Context context, List<NewsEntity> list, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_news, parent, false);
		}
		NewsEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.list_text_title)).setText(entity.getTitle());
		((TextView) convertView.findViewById(R.id.list_text_desc)).setText(entity.getLastUpdateTime());
		ImageView icon = (ImageView) convertView.findViewById(R.id.list_image_icon);
		// Visibility is set in both branches because a recycled row keeps the state of its
		// previous item; isEmpty treats null and empty URLs alike.
		if (TextUtils.isEmpty(entity.getImageUrl())) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(entity.getImageUrl(), icon);
		}
		// Same rule for the audio mark: shown only when the item has a media URL.
		convertView.findViewById(R.id.list_image_audio_icon).setVisibility(
				TextUtils.isEmpty(entity.getMediaUrl()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
