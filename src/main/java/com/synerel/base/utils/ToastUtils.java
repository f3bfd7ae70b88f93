/*
 * Shows short or long toasts on the application context, by text or by string resource id.
 */
package com.synerel.base.utils;

import android.widget.Toast;

import com.synerel.base.BaseApplication;

/**
 * Toasts on the application context.
 */
public class ToastUtils {

	/**
	 * Uses BaseApplication's context, so that context must be attached, and Toast.makeText needs a
	 * thread with a Looper.
	 */
	public static void showToast(String text) {
		Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(String text) {
		Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(int resId) {
		Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_LONG).show();
	}
}
