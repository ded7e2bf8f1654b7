/*
 * Returns a device identifier string. It checks a static cache and then shared preferences before
 * building a new value from hashes of the device ID, the SIM serial and the Android ID. A newly
 * built UUID is stored, so later calls read back the same value.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivezo.log.Log;

import java.util.UUID;

/**
 * UUIDCreator.java
 * <p>
 * Creates UUID for devices
 */
public final class UUIDCreator {


	private static String cachedUuid;
	private static final String prefsName = "uuid";
	private static final String deviceUuidKey = "device_uuid";

	public static String createUUID(Context context) {

		if (!TextUtils.isEmpty(cachedUuid))
			return cachedUuid;

		String deviceUuid = readStoredUuid(context);
		if (TextUtils.isEmpty(deviceUuid)) {
			// getDeviceId and getSimSerialNumber need the READ_PHONE_STATE permission; without it
			// the platform throws SecurityException.
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = "" + telephonyManager.getDeviceId();
			String simSerialNum = "" + telephonyManager.getSimSerialNumber();
			String androidId = ""
					+ Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			long currentTimeI = -1;
			// The current time is mixed in only when all three identifier strings are empty.
			if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(simSerialNum)
					&& TextUtils.isEmpty(androidId)) {
				currentTimeI = System.currentTimeMillis();
			}
			Log.e("test", "deviceId: " + deviceId + ", simSerialNum: " + simSerialNum + ", androidId: " + androidId);

			UUID generatedUuid = null;
			if (currentTimeI != -1) {
				// The most-significant bits come from the Android ID hash. The least-significant
				// bits OR the device ID hash, shifted left 32, with the SIM hash; for example,
				// hashes 1 and 2 give 0x0000000100000002.
				generatedUuid = new UUID(((long) androidId.hashCode() | currentTimeI),
						(((long) deviceId.hashCode()) << 32)
								| simSerialNum.hashCode());
			} else {
				generatedUuid = new UUID(androidId.hashCode(),
						(((long) deviceId.hashCode()) << 32)
								| simSerialNum.hashCode());
			}
			deviceUuid = generatedUuid.toString();
			Log.i("generated UUID: " + deviceUuid);
			storeUuid(context, deviceUuid);
		}
		return deviceUuid;
	}

	private static String readStoredUuid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		// Returns an empty string when nothing is stored, which createUUID treats as missing.
		return preferences.getString(deviceUuidKey, "");
	}

	private static void storeUuid(Context context, String uuidStr) {

		// Null or empty values are never written.
		if (uuidStr == null || uuidStr.length() <= 0)
			return;

		SharedPreferences preferences = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(deviceUuidKey, uuidStr);
		// commit writes the value synchronously before returning.
		editor.commit();
	}

}
