/*
 * Drives PhoneInformation and SPreferences under Robolectric, setting the Android ID, device ID
 * and subscriber ID through the platform shadows before each lookup. PhoneInformation caches its
 * answer in the static uniqueId, so the cache is cleared before every test and again wherever a
 * fresh choice must be made.
 */
package com.shop.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: PhoneInformation.getUniqueId and SPreferences. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	private Application app;

	@Before
	public void newProcess() {
		app = RuntimeEnvironment.getApplication();
		// The static cache outlives a test, so without this line one test's id would be returned
		// in the next.
		PhoneInformation.uniqueId = null;
	}

	/**
	 * Writes the secure Android ID and the telephony shadow's device and subscriber IDs, the three
	 * sources getUniqueId picks from.
	 */
	private void ids(String androidId, String deviceId, String subscriberId) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(deviceId);
		shadowOf(phone).setSubscriberId(subscriberId);
	}

	@Test
	public void uniqueIdTakesTheFirstUsableIdAndKeepsIt() {
		ids("a1b2c3d4e5f60789", "356938035643809", "460001234567890");
		assertEquals("a1b2c3d4e5f60789", new PhoneInformation(app, false).getUniqueId());
		ids("9774d56d682e549c", "0000000000000000", "460001234567890");
		// The sources changed, but the cached first id still comes back.
		assertEquals("a1b2c3d4e5f60789", new PhoneInformation(app, false).getUniqueId());
		PhoneInformation.uniqueId = null;
		// With the cache cleared, this set of ids yields the subscriber ID.
		assertEquals("460001234567890", new PhoneInformation(app, false).getUniqueId());
		PhoneInformation.uniqueId = null;
		// With the subscriber ID null and a device ID present, the device ID is returned.
		ids("9774d56d682e549c", "356938035643809", null);
		assertEquals("356938035643809", new PhoneInformation(app, false).getUniqueId());
	}

	@Test
	public void withNoUsableIdAStoredUuidIsMadeOnlyWhenAsked() {
		// Without a usable id, false gives null and true makes a 36-character UUID. That UUID is
		// stored in the "udid" preferences under "uniqueId" and is read back after the cache is
		// cleared.
		ids(null, "0000000000000000", null);
		assertNull(new PhoneInformation(app, false).getUniqueId());
		String uuid = new PhoneInformation(app, true).getUniqueId();
		assertEquals(36, uuid.length());
		PhoneInformation.uniqueId = null;
		assertEquals(uuid, new PhoneInformation(app, true).getUniqueId());
		assertEquals(uuid, app.getSharedPreferences("udid", 0).getString("uniqueId", null));
	}

	@Test
	public void preferencesStoreReadDefaultRemoveAndClear() {
		// Missing keys read as "", 0 and false. A second instance on the same name sees stored
		// values. RemoveItem drops one key, and ClearData drops every key.
		SPreferences sp = new SPreferences(app, "zhehouzhe");
		assertEquals("", sp.getValue("name"));
		assertEquals(0, sp.getIntValue("count"));
		assertFalse(sp.getBooleanValue("seen"));
		sp.putValue("name", "折后折");
		sp.putValue("count", 3);
		sp.putValue("seen", true);
		assertEquals("折后折", new SPreferences(app, "zhehouzhe").getValue("name"));
		assertEquals(3, sp.getIntValue("count"));
		sp.RemoveItem("name");
		assertEquals("", sp.getValue("name"));
		assertEquals(3, sp.getIntValue("count"));
		sp.ClearData();
		assertEquals(0, sp.getIntValue("count"));
		assertFalse(sp.getBooleanValue("seen"));
	}
}
