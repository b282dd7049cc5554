/*
 * Keeps a Context and asks its PackageManager for the versionCode of this app's own installed
 * package.
 */
package com.shop.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads what the installed package's manifest declares.
 */
public class ManifestInformation {
	private Context context;

	public ManifestInformation(Context context) {
		this.context = context;
	}

	public int getVersionCode() throws PackageManager.NameNotFoundException {
		// Flags 0 asks for no extra package data. A package that is not found surfaces as
		// NameNotFoundException.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
