/*
 * Pairs a column or topic id with its news list; setNewsList stores the given reference rather
 * than copying its items.
 */
package com.news.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目（或专题）ID和它的新闻列表，列表不为null
 */
public class CateIdAndListDataHolder {

	private int cateID;
	private List<NewsEntity> newsList = new ArrayList<NewsEntity>();

	public void setCateID(int id){cateID = id;}
	public int getCateID(){return cateID;}
	public void setNewsList(List<NewsEntity> list){newsList = list;}
	public List<NewsEntity> getNewsList(){return newsList;}
}
