/*
 * Screen width and height in pixels from the application context's display metrics; needs
 * BaseApplication to have attached its context.
 */
package com.synerel.base.utils;

import com.synerel.base.BaseApplication;

public class AndroidUtils {

	/**
	 * The display height in pixels.
	 */
	public static int getDisplayHeight() {
		return BaseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getDisplayWidth() {
		return BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
	}
}
