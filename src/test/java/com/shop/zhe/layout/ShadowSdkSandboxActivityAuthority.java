/*
 * A Robolectric shadow matched by class name and used through MainActivityTest's @Config.
 * Returning false for every intent lets LocalActivityManager go on launching it as an ordinary
 * activity.
 */
package com.shop.zhe.layout;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: on SDK 35 LocalActivityManager's launch asks this class, which reaches a
 * package manager call Robolectric lacks. No activity of this app is a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
