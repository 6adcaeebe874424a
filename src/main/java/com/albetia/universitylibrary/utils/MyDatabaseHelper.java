/*
 * SQLiteOpenHelper that creates a single userinfo table the first time the database is opened; the
 * caller supplies the file name, cursor factory and schema version.
 */
package com.albetia.universitylibrary.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every column except the autoincrement integer id is stored as text.
     */
    public static final String CREATE_USER_INFO = "create table userinfo ("//建立userinfo表
            + "id integer primary key autoincrement, "//id主键自动增长
            + "user_id text, "
            + "head_image text, "
            + "nick_name text, "
            + "school_id text, "
            + "school_name text, "
            + "client_id text, "
            + "user_rong_token text, "
            + "login_name text, "
            + "la text, "
            + "lo text, "
            + "is_choose_ed text, "
            + "last_login_name text)";//最后字段没有逗号

    public MyDatabaseHelper(
                            Context context,
                            String name,
                            SQLiteDatabase.CursorFactory factory,
                            int version) {

        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet, so changing this statement does not
        // alter a table that already exists.
        db.execSQL(CREATE_USER_INFO);//执行sql语句

    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion,
                          int newVersion) {
        // The switch contains only an empty default case, so raising the version runs no migration
        // and the existing userinfo table stays as it is.
        switch (oldVersion)

        {
            default:
        }

    }
}
