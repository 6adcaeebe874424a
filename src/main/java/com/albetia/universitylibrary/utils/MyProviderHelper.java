/*
 * Stores the logged-in user's fields as columns of the userinfo table in a local SQLite database,
 * through a process-wide singleton. Every public method gets its database from getDatabase, which
 * keeps one MyDatabaseHelper per Application context. Writes go through updateAll. It first makes
 * sure a row exists and then updates every row, so insert and update never add a second row
 * themselves. Reads take the first row ordered by id. querySign returns an empty string when there
 * is no row or the cell is NULL.
 */
package com.albetia.universitylibrary.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.albetia.universitylibrary.model.LoginModel;

/**
 * 登录用户信息的存取,保存在MyDatabaseHelper建的userinfo表中(只有一行)
 */
public class MyProviderHelper {

	private static final String DB_NAME = "universitylibrary.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "userinfo";

	private static MyProviderHelper helper;
	private MyDatabaseHelper databaseHelper;
	/**
	 * databaseHelper所属的Application(换了Application时重新打开数据库)
	 */
	private Context appContext;

	public static synchronized MyProviderHelper getInstance() {
		if (helper == null) {
			helper = new MyProviderHelper();
		}
		return helper;
	}

	private synchronized SQLiteDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext();
		// Reopens when the Application context differs from the cached one. The old helper is
		// closed first, so its connection is not left open.
		if (databaseHelper == null || appContext != app) {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
			appContext = app;
			databaseHelper = new MyDatabaseHelper(app, DB_NAME, null, DB_VERSION);
		}
		return databaseHelper.getWritableDatabase();
	}

	/**
	 * 表中没有数据时插入一行空数据
	 */
	private void ensureRow(SQLiteDatabase db) {
		// Only the row count matters here, so a single column is enough.
		Cursor cursor = db.query(TABLE, new String[] { "id" }, null, null, null, null, null);
		try {
			if (cursor.getCount() == 0) {
				// SQLite rejects an insert with no values, so USER_ID is passed as the null-column
				// hack. The row is then inserted with that column NULL, and the other columns take
				// the table's defaults.
				db.insert(TABLE, UserInfoUtils.USER_ID, new ContentValues());
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * @return 是否登录(保存了user_id)
	 */
	public boolean isLogin(Context context) {
		// A missing row also gives false, because querySign then returns an empty string.
		return !TextUtils.isEmpty(querySign(context, UserInfoUtils.USER_ID));
	}

	/**
	 * 获取用户信息
	 * @param key 字段名
	 * @return 字段的值,没有时返回""
	 */
	public synchronized String querySign(Context context, String key) {
		// key is used as a column name. Ordering by id makes the first row the earliest one.
		Cursor cursor = getDatabase(context).query(TABLE, new String[] { key }, null, null, null, null, "id");
		try {
			// A NULL cell, such as one left by ensureRow, is reported as an empty string, not
			// null.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
			return "";
		} finally {
			cursor.close();
		}
	}

	/**
	 * 修改一个字段
	 * @param key 字段名
	 * @param value 值
	 */
	public synchronized void update(Context context, String key, String value) {
		ContentValues values = new ContentValues();
		values.put(key, value);
		updateAll(context, values);
	}

	/**
	 * 修改多个字段
	 */
	public synchronized int updateAll(Context context, ContentValues values) {
		SQLiteDatabase db = getDatabase(context);
		ensureRow(db);
		// A null where clause updates every row. The returned count of changed rows is what insert
		// turns into its boolean.
		return db.update(TABLE, values, null, null);
	}

	/**
	 * 保存登录信息
	 * @return 是否保存成功
	 */
	public synchronized boolean insert(Context context, LoginModel model) {
		ContentValues values = new ContentValues();
		values.put(UserInfoUtils.USER_ID, model.getUser_id());
		values.put(UserInfoUtils.HEAD_IMAGE, model.getHead_image());
		values.put(UserInfoUtils.NICK_NAME, model.getNick_name());
		values.put(UserInfoUtils.SCHOOL_ID, model.getSchool_id());
		values.put(UserInfoUtils.SCHOOL_NAME, model.getSchool_name());
		values.put(UserInfoUtils.CLIENT_ID, model.getClient_id());
		values.put(UserInfoUtils.USER_RONG_TOKEN, model.getUser_rong_token());
		values.put(UserInfoUtils.LOGIN_NAME, model.getLogin_name());
		values.put(UserInfoUtils.LAST_LOGIN_NAME, model.getLast_login_name());
		return updateAll(context, values) > 0;
	}

	/**
	 * 获取登录信息
	 */
	public synchronized LoginModel getLoginModel(Context context) {
		LoginModel model = new LoginModel();
		// A null projection selects every column, so getString can look each one up by name.
		Cursor cursor = getDatabase(context).query(TABLE, null, null, null, null, null, "id");
		try {
			// With no row, the returned model is a fresh one with nothing set.
			if (cursor.moveToFirst()) {
				model.setUser_id(getString(cursor, UserInfoUtils.USER_ID));
				model.setHead_image(getString(cursor, UserInfoUtils.HEAD_IMAGE));
				model.setNick_name(getString(cursor, UserInfoUtils.NICK_NAME));
				model.setSchool_id(getString(cursor, UserInfoUtils.SCHOOL_ID));
				model.setSchool_name(getString(cursor, UserInfoUtils.SCHOOL_NAME));
				model.setClient_id(getString(cursor, UserInfoUtils.CLIENT_ID));
				model.setUser_rong_token(getString(cursor, UserInfoUtils.USER_RONG_TOKEN));
				model.setLogin_name(getString(cursor, UserInfoUtils.LOGIN_NAME));
				model.setLast_login_name(getString(cursor, UserInfoUtils.LAST_LOGIN_NAME));
			}
		} finally {
			cursor.close();
		}
		return model;
	}

	private String getString(Cursor cursor, String key) {
		// getColumnIndex returns -1 for a name not in the cursor, so the names in UserInfoUtils
		// must match the table's columns.
		return cursor.getString(cursor.getColumnIndex(key));
	}
}
