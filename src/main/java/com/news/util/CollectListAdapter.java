/*
 * Binds favorites entries to rows showing title and date added, reusing recycled row views.
 */
package com.news.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.news.entity.Collect;
import com.quavivik.jpnews.R;

import java.util.List;

/**
 * 收藏列表：标题和收藏日期
 */
public class CollectListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Collect> list;

	public CollectListAdapter(Context context, List<Collect> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		// The list is held by reference, so after changing it the caller must call
		// notifyDataSetChanged for the view to follow.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they shift when entries are removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_collect, parent, false);
		}
		// Both text fields are set on every call, overwriting what a recycled row last showed.
		Collect collect = list.get(position);
		((TextView) convertView.findViewById(R.id.collect_text_title)).setText(collect.getTitle());
		((TextView) convertView.findViewById(R.id.collect_text_date)).setText(collect.getDateAdded());
		return convertView;
	}
}
