/*
 * Stores and reads string values in one private SharedPreferences file; a key that was never saved
 * reads back as an empty string.
 */
package com.jalsalia.vsma.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储，未设置时返回 ""
 */
public class PreferenceHelper {
	private static final String NAME = "vsma_preference";

	public static void saveData(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit writes the change before returning.
		sp.edit().putString(key, value).commit();
	}

	public static String getData(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
