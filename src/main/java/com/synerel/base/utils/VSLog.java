package com.synerel.base.utils;

import android.util.Log;

/**
 * Logcat with the tag given as a string or as the simple name of a class.
 */
public class VSLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(Class<?> clazz, String msg) {
		d(clazz.getSimpleName(), msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(Class<?> clazz, String msg) {
		i(clazz.getSimpleName(), msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(Class<?> clazz, String msg) {
		w(clazz.getSimpleName(), msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(Class<?> clazz, String msg) {
		e(clazz.getSimpleName(), msg);
	}
}
