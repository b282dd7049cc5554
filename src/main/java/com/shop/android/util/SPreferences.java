/*
 * Wraps one private SharedPreferences file, named at construction, and stores and reads string,
 * int and boolean values by key. Each write is committed at once.
 */
package com.shop.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPreferences {
	Context context;
	SharedPreferences.Editor editor;
	SharedPreferences sp;
	String XMLNAME;

	public SPreferences(Context c, String XMLNAME) {
		this.context = c;
		this.XMLNAME = XMLNAME;
		sp = context.getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void putValue(String identifier, String value) {
		editor = sp.edit();
		editor.putString(identifier, value);
		editor.commit();
	}

	/**
	 * Missing keys read as "", 0 or false, so a stored default can't be told apart from an absent
	 * key.
	 */
	public String getValue(String identifier) {
		return sp.getString(identifier, "");
	}

	public void putValue(String identifier, int value) {
		editor = sp.edit();
		editor.putInt(identifier, value);
		editor.commit();
	}

	public int getIntValue(String identifier) {
		return sp.getInt(identifier, 0);
	}

	public void putValue(String identifier, boolean value) {
		editor = sp.edit();
		editor.putBoolean(identifier, value);
		editor.commit();
	}

	public boolean getBooleanValue(String identifier) {
		return sp.getBoolean(identifier, false);
	}

	/**
	 * Reopens the same file by name instead of going through sp, and commits the removal straight
	 * away.
	 */
	public void RemoveItem(String identifier) {
		SharedPreferences s = context.getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
		s.edit().remove(identifier).commit();
	}

	public void ClearData() {
		// Uses the editor left by the constructor or the last put, and commit empties every key in
		// the file.
		editor.clear().commit();
	}

}
