/*
 * Visibility helpers that do nothing when given a null view.
 */
package com.synerel.base.utils;

import android.view.View;

public class ViewUtils {

	public static void setViewGone(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public static void setViewVisible(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * false means GONE, not INVISIBLE, so the view also gives up its layout space.
	 */
	public static void setViewVisibility(View view, boolean visible) {
		if (visible) {
			setViewVisible(view);
		} else {
			setViewGone(view);
		}
	}
}
