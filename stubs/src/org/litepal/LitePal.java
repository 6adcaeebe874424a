/*
 * Stand-in for LitePal (org.litepal), which no registry serves: a small working store over
 * Android's SQLite for the models that extend DataSupport. Only the members the app calls.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

	/** File name of the store in the app's databases folder. */
	public static final String DB_NAME = "litepal.db";

	private static Context context;
	private static SQLiteOpenHelper helper;

	private LitePal() {
	}

	/**
	 * Remembers the application context; the database is opened on first use.
	 */
	public static synchronized void initialize(Context ctx) {
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	/**
	 * The open store. Tables are created by DataSupport when a model class is first used.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		if (context == null) {
			throw new IllegalStateException("LitePal.initialize(Context) was not called");
		}
		if (helper == null) {
			helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}
}
