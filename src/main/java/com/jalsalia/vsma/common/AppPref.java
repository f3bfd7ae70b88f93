/*
 * Wraps one private SharedPreferences file with typed put and get helpers by key, plus named
 * accessors for the province id and the activity ad info. Every write goes through commit(), so it
 * finishes before the call returns, and its result is ignored. Missing keys read back as null,
 * false or 0, depending on the getter.
 */
package com.jalsalia.vsma.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置的持久化（SharedPreferences）
 */
public class AppPref {
	private static final String NAME = "vsma_app_pref";
	private static final String PROVINCE_ID = "province_id";
	private static final String ACTIVITY_AD_INFO = "activity_ad_info";

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void addConfigInfo(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread, so a value is stored before the
		// next line runs.
		pref(context).edit().putString(key, value).commit();
	}

	public static void addConfigInfo(Context context, String key, boolean value) {
		pref(context).edit().putBoolean(key, value).commit();
	}

	public static void addConfigInfo(Context context, String key, long value) {
		pref(context).edit().putLong(key, value).commit();
	}

	public static String getStringByKey(Context context, String key) {
		return pref(context).getString(key, null);
	}

	/**
	 * Uses the application context, so it can be called where no Context is at hand.
	 */
	public static String getStringByKey(String key) {
		return getStringByKey(BaseApplication.getAppContext(), key);
	}

	public static boolean getBooleanByKey(Context context, String key) {
		return pref(context).getBoolean(key, false);
	}

	/**
	 * Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
	 */
	public static long getPreferenValue(Context context, String key) {
		return pref(context).getLong(key, 0);
	}

	public static void remove(Context context, String key) {
		// Also commits synchronously; reading the key afterwards gives null, false or 0.
		pref(context).edit().remove(key).commit();
	}

	public static void setProvinceId(Context context, String provinceId) {
		addConfigInfo(context, PROVINCE_ID, provinceId);
	}

	public static String getProvinceId(Context context) {
		return getStringByKey(context, PROVINCE_ID);
	}

	/** 活动广告信息（json） */
	public static String getActivityAdInfo(Context context) {
		return getStringByKey(context, ACTIVITY_AD_INFO);
	}
}
