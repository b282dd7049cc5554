/*
 * Resolves one device identifier per process and keeps it in the static uniqueId that every
 * instance shares. It tries the Android ID first, then the telephony device ID, then the
 * subscriber ID, and treats two fixed constant values the same as null. If none of these is usable
 * and getuuid is true, it reads a random UUID from a private preferences file, or creates and
 * stores one there. Because the value is static, later constructions reuse it whatever their
 * getuuid argument.
 */
package com.shop.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class PhoneInformation {
	/**
	 * Stays null until some source yields a value, so each new construction tries the sources
	 * again while it is null.
	 */
	protected static String uniqueId = null;
	private static final String PREFS_DEVICE_ID = "uniqueId";
	private static final String PREFS_DUUID_FILE = "udid";

	/**
	 * Any source returning one of these two values counts as having given nothing.
	 */
	private static final String NOUSED_DEVICE_ID = "9774d56d682e549c";
	private static final String ZERO_DEVICE_ID = "0000000000000000";

	/**
	 * @param context
	 *            the context of Application
	 * @param getuuid
	 *            whether to fall back to a stored random UUID when no device ID is usable
	 */
	public PhoneInformation(final Context context, boolean getuuid) {
		// The outer check skips locking once the value is set; the inner one makes sure only the
		// first thread to take the lock resolves it.
		if (uniqueId == null) {
			synchronized (PhoneInformation.class) {
				if (uniqueId == null) {
					final String androidId = Settings.Secure.getString(
							context.getContentResolver(), Settings.Secure.ANDROID_ID);
					if (androidId != null 
							&& !NOUSED_DEVICE_ID.equals(androidId)
							&& !ZERO_DEVICE_ID.equals(androidId)) {
						uniqueId = androidId;
					}

					// Each later source is asked only when every earlier one gave nothing usable.
					if (uniqueId == null) {
						final String deviceID = ((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId();
						if (deviceID != null
								&& !NOUSED_DEVICE_ID.equals(deviceID)
								&& !ZERO_DEVICE_ID.equals(deviceID)) {
							uniqueId = deviceID;
						}
					}
					if (uniqueId == null) {
						final String subscriberID = ((TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE))
								.getSubscriberId();
						if (subscriberID != null
								&& !NOUSED_DEVICE_ID.equals(subscriberID)
								&& !ZERO_DEVICE_ID.equals(subscriberID)) {
							uniqueId = subscriberID;
						}
					}
					// Example: with getuuid false and all three sources rejected, uniqueId stays
					// null and getUniqueId returns null.
					if (uniqueId == null && getuuid) {
						final SharedPreferences prefs = context
								.getSharedPreferences(PREFS_DUUID_FILE, Context.MODE_PRIVATE);
						final String id = prefs.getString(PREFS_DEVICE_ID,
								null);

						// The UUID is stored so that the same value comes back after the process,
						// and with it the static field, is gone.
						if (id == null) {
							// Generate a new unique UUID if we don't have it yet
							uniqueId = UUID.randomUUID().toString();
							if (uniqueId != null) {
								// Write the value out to the prefs file
								prefs.edit()
										.putString(PREFS_DEVICE_ID, uniqueId)
										.commit();
							}
						} else {
							uniqueId = id;
						}
					}
				}
			}
		}

	}

	public String getUniqueId() {
		return uniqueId;
	}

}
