/*
 * Starts the news viewer with a position, the whole news list and the caller's source label in one
 * bundle.
 */
package com.quavivik.jpnews;

import android.content.Intent;
import android.os.Bundle;

import com.news.entity.NewsEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 多翻页列表
 */
public class BaseActivityForList extends BaseActivity{
	
	protected void startNewsShowActivity(int position, List<NewsEntity> list, String from){
		Intent it = new Intent(BaseActivityForList.this, NewsShowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// The cast needs a Serializable list such as an ArrayList; any other list throws
		// ClassCastException.
		bundle.putSerializable("newslist", (Serializable)list);
		bundle.putString("from", from);
		it.putExtras(bundle);
		startActivity(it);
	}
}
