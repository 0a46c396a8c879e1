/*
 * Binds Topic items to grid cells showing the title and an icon loaded through ImageLoader; cells
 * are reused and fully rebound.
 */
package com.news.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.news.entity.Topic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.jpnews.R;

import java.util.List;

/**
 * 专题网格：图标和标题，TopicID为-1的“更多”格子没有图标
 */
public class TopicGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Topic> list;

	public TopicGridAdapter(Context context, List<Topic> list, GridView gridView) {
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
		// Ids are positions, not TopicIDs; use getItem to find the topic.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_topic, parent, false);
		}
		Topic topic = list.get(position);
		((TextView) convertView.findViewById(R.id.topic_text_title)).setText(topic.getTopicTitle());
		ImageView icon = (ImageView) convertView.findViewById(R.id.topic_image_icon);
		if (topic.getTopicID() == -1) {
			// INVISIBLE rather than GONE keeps the icon's space, so the title sits where it does
			// in other cells.
			icon.setVisibility(View.INVISIBLE);
		} else {
			// Reset to VISIBLE because a recycled cell may last have been the hidden "more" cell.
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topic.getIconUrl(), icon);
		}
		return convertView;
	}
}
