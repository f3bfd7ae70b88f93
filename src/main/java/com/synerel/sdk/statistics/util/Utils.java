package com.synerel.sdk.statistics.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.synerel.base.BaseApplication;

/**
 * The app version and the device id (mid) that the statistics and the web pages carry.
 */
public class Utils {

	/**
	 * The versionName of the app, or "" if the package manager does not know it.
	 */
	public static String getVersion() {
		Context context = BaseApplication.getAppContext();
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The device id the app sends everywhere as mid (kept in the app's preferences).
	 */
	public static String getMid() {
		return com.jalsalia.vsma.util.Utils.getMid(BaseApplication.getAppContext());
	}
}
