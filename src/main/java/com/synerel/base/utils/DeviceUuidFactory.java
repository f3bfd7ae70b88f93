package com.synerel.base.utils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * A stable id of this device: a UUID made from ANDROID_ID (or a random one where ANDROID_ID is
 * missing or the known broken value), kept in preferences so that it never changes afterwards.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private static String uuid;

	public DeviceUuidFactory(Context context) {
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
					String id = prefs.getString(PREFS_DEVICE_ID, null);
					if (id == null) {
						String androidId = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						try {
							if (androidId != null && !BROKEN_ANDROID_ID.equals(androidId)) {
								id = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
							} else {
								id = UUID.randomUUID().toString();
							}
						} catch (UnsupportedEncodingException e) {
							id = UUID.randomUUID().toString();
						}
						prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
					}
					uuid = id;
				}
			}
		}
	}

	public String getDeviceUuid() {
		return uuid;
	}
}
