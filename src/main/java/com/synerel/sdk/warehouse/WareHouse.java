package com.synerel.sdk.warehouse;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The region (province) the user receives goods in, as chosen in WareHouseActivity: its short name
 * and full name. The warehouse and area id themselves are kept by the app's VSDataManager.
 */
public class WareHouse {

	private static final String PREFS_NAME = "com_synerel_warehouse";
	private static final String KEY_SHORT_NAME = "short_name";
	private static final String KEY_PROVINCE_NAME = "province_name";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The short name of the chosen province (e.g. "北京"), or null before any choice.
	 */
	public static String getCurrentProvince(Context context) {
		return prefs(context).getString(KEY_SHORT_NAME, null);
	}

	/**
	 * The full name of the chosen province (e.g. "北京市"), or null before any choice.
	 */
	public static String getCurrentProvinceName(Context context) {
		return prefs(context).getString(KEY_PROVINCE_NAME, null);
	}

	public static void saveCurrentProvince(Context context, String shortName, String provinceName) {
		prefs(context).edit().putString(KEY_SHORT_NAME, shortName).putString(KEY_PROVINCE_NAME, provinceName).commit();
	}
}
