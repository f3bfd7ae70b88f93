/*
 * Static wrappers sending each message to Android's log under one shared tag, at four levels.
 */
package com.jalsalia.vsma.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
	private static final String TAG = "vsma";

	public static void debug(String msg) {
		// Prefixing "" turns a null message into the text "null".
		Log.d(TAG, "" + msg);
	}

	public static void info(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, "" + msg);
	}

	public static void error(String msg) {
		Log.e(TAG, "" + msg);
	}
}
