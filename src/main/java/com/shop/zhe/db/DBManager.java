/*
 * SQLiteOpenHelper calls onCreate once, when the file at path has no schema yet, and calls
 * onUpgrade when version rises. Prices and the discount are stored as text, matching Product's
 * strings.
 */
package com.shop.zhe.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database file at path and creates favorite_mst, the table DbHandler reads and writes.
 */
public class DBManager extends SQLiteOpenHelper {

	public DBManager(Context context, String path, int version) {
		super(context, path, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table favorite_mst (_id integer primary key autoincrement, sid text, link text, image text, title text, xianjia text, yuanjia text, zhekou text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
