/*
 * Wraps one SQLite database with five tables. open() must run before any other method, because it
 * creates the helper and the writable handle they all use; close() releases both. Lists fetched
 * from the network go through replaceItems, which swaps old rows for new ones in one transaction.
 * Readers order by the autoincrement _id, so rows come back in insertion order. Returned cursors
 * belong to the caller, who must close them.
 */
package com.news.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 本地数据库：推荐各分栏的列表、顶部大图、专题、收藏夹和OAuth授权。
 * 从网络取得的数据整体替换原来保存的同一列表，读出的顺序与存入的顺序相同。
 */
public class DBAdapter {

	private static final String DATABASE_NAME = "news.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_RECOMMEND = "recommend";
	private static final String TABLE_HEAD = "head";
	private static final String TABLE_TOPIC = "topic";
	private static final String TABLE_COLLECT = "collect";
	private static final String TABLE_OAUTH = "oauth";

	private final Context context;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * Tables have no unique constraints; duplicates are avoided only because writes replace whole
	 * lists.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_RECOMMEND + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ColumnID INTEGER, "
					+ "ContentID INTEGER, Title TEXT, Description TEXT, ImageUrl TEXT, MediaUrl TEXT, LastUpdateTime TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_HEAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ContentID INTEGER, "
					+ "ImageLink TEXT, ImageTitle TEXT, ImageUrl TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_TOPIC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, TopicID INTEGER, "
					+ "TopicTitle TEXT, IconUrl TEXT, IsActive INTEGER, DateAdded TEXT, ArticleCount INTEGER, "
					+ "Type INTEGER, Langs TEXT, Alias TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_COLLECT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, CollectionID INTEGER, "
					+ "ContentID INTEGER, DateAdded TEXT, Title TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_OAUTH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, "
					+ "token TEXT, token_secret TEXT, oauth_name TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBAdapter(Context context) {
		this.context = context;
	}

	public DBAdapter open() {
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the database handle as well; open() must run again before further use.
		dbHelper.close();
	}

	/**
	 * 在一个事务中删除where选中的行，再插入list
	 */
	private void replaceItems(String table, List<ContentValues> list, String where, String[] whereArgs) {
		// The delete and the inserts share one transaction: if anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the previous list survives, so
		// readers never see a half-replaced table.
		db.beginTransaction();
		try {
			db.delete(table, where, whereArgs);
			for (ContentValues values : list) {
				// A failed insert returns -1, which is ignored; that row is skipped while the rest
				// still commit.
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/* 推荐各分栏（1000-1005） */
	public Cursor getRecommendItems(int columnId) {
		// Only this column's rows are read and, via insertRecommendItemFromNet, replaced, so each
		// column refreshes independently.
		return db.query(TABLE_RECOMMEND, null, "ColumnID = ?", new String[] { String.valueOf(columnId) },
				null, null, "_id");
	}

	public void insertRecommendItemFromNet(List<ContentValues> list, int columnId) {
		replaceItems(TABLE_RECOMMEND, list, "ColumnID = ?", new String[] { String.valueOf(columnId) });
	}

	/* 顶部大图 */
	public Cursor getHeadItems() {
		return db.query(TABLE_HEAD, null, null, null, null, null, "_id");
	}

	public void insertHeadItemFromNet(List<ContentValues> list) {
		// A null where clause deletes every row, so the whole banner list is replaced.
		replaceItems(TABLE_HEAD, list, null, null);
	}

	/* 专题 */
	public Cursor getTopicItems() {
		return db.query(TABLE_TOPIC, null, null, null, null, null, "_id");
	}

	public void insertTopicItemFromNet(List<ContentValues> list) {
		replaceItems(TABLE_TOPIC, list, null, null);
	}

	/* 收藏夹 */
	/**
	 * 游标已移到第一行
	 */
	public Cursor getCollectItems() {
		Cursor mCursor = db.query(TABLE_COLLECT, null, null, null, null, null, "_id");
		// The first row is already current, so read with do/while; on an empty table moveToFirst
		// returns false and callers must check before reading.
		mCursor.moveToFirst();
		return mCursor;
	}

	public Cursor getCollectedCursor(long contentID) {
		return db.query(TABLE_COLLECT, null, "ContentID = ?", new String[] { String.valueOf(contentID) },
				null, null, null);
	}

	public boolean isCollected(long contentID) {
		Cursor mCursor = getCollectedCursor(contentID);
		// The cursor is closed here; any number of matching rows counts as collected.
		boolean collected = mCursor.getCount() > 0;
		mCursor.close();
		return collected;
	}

	public void insertCollectItemFromNet(List<ContentValues> list) {
		replaceItems(TABLE_COLLECT, list, null, null);
	}

	public void deleteCollectItem(long collectionID) {
		// Matches the server's CollectionID, not the local _id; every row with that id is removed.
		db.delete(TABLE_COLLECT, "CollectionID = ?", new String[] { String.valueOf(collectionID) });
	}

	/* OAuth授权，type如"sina" */
	public Cursor getOauthItem(String type) {
		return db.query(TABLE_OAUTH, null, "type = ?", new String[] { type }, null, null, "_id");
	}

	public long insertOauthItem(ContentValues values) {
		// A plain insert with no replace, so callers delete the type first to keep one row per
		// type; returns the new row id or -1 on error.
		return db.insert(TABLE_OAUTH, null, values);
	}

	public void deleteOauthItem(String type) {
		db.delete(TABLE_OAUTH, "type = ?", new String[] { type });
	}
}
