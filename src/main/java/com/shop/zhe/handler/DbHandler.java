/*
 * Keeps favorite products in the SQLite table favorite_mst, in a database file under the app's
 * external files directory opened through DBManager. Each public method asks dbManager for a
 * database, runs one query, insert or delete, and closes the cursor and database in its finally
 * block, so no connection is held between calls. Columns map by name onto Product setters and
 * getters. Exceptions are printed and swallowed, so callers get an empty list, 0, or an empty
 * Product instead of an error.
 */
package com.shop.zhe.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.shop.zhe.Setting;
import com.shop.zhe.db.DBManager;
import com.shop.zhe.model.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbHandler{
	private DBManager dbManager;
	public DbHandler(Context context){
		// Builds <external files dir>/<Setting.DB_NAME>; DBManager receives this full path rather
		// than a bare database name.
		String dbPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + Setting.DB_NAME;
    	
    	dbManager = new DBManager(context, dbPath, Setting.DB_VERSION);
	}
	
	/**
	 * Reads up to 20 favorites from row start on, counted from 0.
	 */
	public List<Product> getFavoriteList(int start){
		// Created before the query, so a failed query still returns an empty, non-null list.
		List<Product> favouriteList = new ArrayList<Product>();
		SQLiteDatabase db = dbManager.getReadableDatabase();
		Cursor cursor = null;
		
		try{
			// For start 40 the limit "40, 20" returns rows 41 to 60.
			// Ordering by _id descending lists the most recently added favorites first.
			cursor = db.query("favorite_mst", new String[]{"_id", "sid", "link", "image", "title", "xianjia", "yuanjia", "zhekou"}, null, null, null, null, "_id desc", String.valueOf(start) + ", 20");
			// Each row becomes one Product; _id is selected but not copied into it.
			while(cursor.moveToNext()){
				Product infoItem = new Product();
				infoItem.setSid(cursor.getString(cursor.getColumnIndex("sid")));
				infoItem.setLink(cursor.getString(cursor.getColumnIndex("link")));
				infoItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				infoItem.setImage(cursor.getString(cursor.getColumnIndex("image")));
				infoItem.setYuanjia(cursor.getString(cursor.getColumnIndex("yuanjia")));
				infoItem.setXianjia(cursor.getString(cursor.getColumnIndex("xianjia")));
				infoItem.setZhekou(cursor.getString(cursor.getColumnIndex("zhekou")));
				
				favouriteList.add(infoItem);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null){
				cursor.close();
			}
			// The database is closed on every call, so the next call reopens it through dbManager.
			db.close();
		}
		
		return favouriteList;
	}
	
	public void saveFavorite(Product product){
		SQLiteDatabase db = dbManager.getWritableDatabase();
		
		try {
			db.beginTransaction();

			ContentValues setValues = new ContentValues();
			setValues.put("sid", product.getSid());
			setValues.put("link", product.getLink());
			setValues.put("image", product.getImage());
			setValues.put("title", product.getTitle());
			setValues.put("xianjia", product.getXianjia());
			setValues.put("yuanjia", product.getYuanjia());
			setValues.put("zhekou", product.getZhekou());
			
			// The keys above are the same column names that getFavoriteList and getFavorite read
			// back into a Product.
			db.insert("favorite_mst", null, setValues);

			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
	}
	
	public int delFavorite(String sid){
		SQLiteDatabase db = dbManager.getWritableDatabase();
		Cursor cursor = null;
		
		int retValue = 0;
		try {
			// Checks for matching rows first so the return value can report whether anything was
			// there: 1 when at least one row matched, 0 when none did or an exception occurred.
			cursor = db.query("favorite_mst", new String[]{"_id"}, "sid = ?", new String[]{sid}, null, null, null);
			if (cursor.getCount() > 0){
				// Removes every row with this sid, so two saved copies of sid "a" are both deleted
				// and the result is still 1.
				db.execSQL("delete from favorite_mst where sid = ?", new Object[]{sid});
				retValue = 1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null){
				cursor.close();
			}
			db.close();
		}
		return retValue;
	}
	
	public Product getFavorite(String sid){
		Product infoItem = new Product();
		SQLiteDatabase db = dbManager.getWritableDatabase();
		Cursor cursor = null;
		
		try {
			cursor = db.query("favorite_mst", new String[]{"_id", "sid", "link", "image", "title", "xianjia", "yuanjia", "zhekou"}, "sid = ?", new String[]{sid}, null, null, null);
			// With no match the method returns null while the finally block still closes the
			// cursor and database; with several matches only the first cursor row is used.
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				
				infoItem.setSid(cursor.getString(cursor.getColumnIndex("sid")));
				infoItem.setLink(cursor.getString(cursor.getColumnIndex("link")));
				infoItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				infoItem.setImage(cursor.getString(cursor.getColumnIndex("image")));
				infoItem.setYuanjia(cursor.getString(cursor.getColumnIndex("yuanjia")));
				infoItem.setXianjia(cursor.getString(cursor.getColumnIndex("xianjia")));
				infoItem.setZhekou(cursor.getString(cursor.getColumnIndex("zhekou")));
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null){
				cursor.close();
			}
			db.close();
		}
		return infoItem;
	}
}
