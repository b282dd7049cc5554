/*
 * Every hook ignores its Context argument and has an empty body.
 */
package com.cnzz.mobile.android.sdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK the screens report to; no registry serves it. It reports
 * nothing: each call only lets the app's code run.
 */
public class MobileProbe {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onExit(Context context) {
	}
}
