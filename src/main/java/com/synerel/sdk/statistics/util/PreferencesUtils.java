package com.synerel.sdk.statistics.util;

import android.content.Context;

/**
 * Flags of the statistics SDK in its own preferences file.
 */
public class PreferencesUtils {

	private static final String PREFS_FILE = "cp_statistics";

	public static void addConfigInfo(Context context, String key, boolean value) {
		context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
