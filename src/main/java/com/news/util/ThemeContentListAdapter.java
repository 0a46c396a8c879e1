/*
 * Topic article list that reuses NewsListAdapter's row binding, passing null for the ListView,
 * which the parent never stores.
 */
package com.news.util;

import android.content.Context;

import com.news.entity.NewsEntity;

import java.util.List;

/**
 * 专题文章列表，行与新闻列表相同
 */
public class ThemeContentListAdapter extends NewsListAdapter {

	public ThemeContentListAdapter(Context context, List<NewsEntity> list) {
		super(context, list, null);
	}
}
