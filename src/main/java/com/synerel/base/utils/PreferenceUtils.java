/*
 * Typed get and save of single values in a private SharedPreferences file chosen by name on each
 * call. Saves use commit, so they write synchronously.
 */
package com.synerel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named SharedPreferences file.
 */
public class PreferenceUtils {

	private static SharedPreferences prefs(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Each save opens its own editor and commits one key, so several values take several
	 * synchronous writes.
	 */
	public static void saveValue(Context context, String fileName, String key, String value) {
		prefs(context, fileName).edit().putString(key, value).commit();
	}

	public static void saveValue(Context context, String fileName, String key, int value) {
		prefs(context, fileName).edit().putInt(key, value).commit();
	}

	public static void saveValue(Context context, String fileName, String key, long value) {
		prefs(context, fileName).edit().putLong(key, value).commit();
	}

	public static void saveValue(Context context, String fileName, String key, boolean value) {
		prefs(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static String getValue(Context context, String fileName, String key, String defValue) {
		return prefs(context, fileName).getString(key, defValue);
	}

	/**
	 * Reading a key stored with another type, such as a String read as int, throws
	 * ClassCastException from SharedPreferences instead of returning defValue.
	 */
	public static int getValue(Context context, String fileName, String key, int defValue) {
		return prefs(context, fileName).getInt(key, defValue);
	}

	public static long getValue(Context context, String fileName, String key, long defValue) {
		return prefs(context, fileName).getLong(key, defValue);
	}

	public static boolean getValue(Context context, String fileName, String key, boolean defValue) {
		return prefs(context, fileName).getBoolean(key, defValue);
	}
}
