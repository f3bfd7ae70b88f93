package com.jalsalia.vsma.view.widget.page;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
	public static final float MIN_SCALE = 1.0f;
	public static final float MAX_SCALE = 1.5f;

	public void transformPage(View view, float position) {

		// Computed before clamping, so pages beyond ±1 fade further. Position 1 gives 0.6.
		float alpha = (float) (1 - Math.abs(position) * .4);

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			position = -1;
		} else if (position > 1) { // (1,+Infinity]
			// This page is way off-screen to the right.
			position = 1;
		}

		float zoomOutBase = 1f;
		float zoomCoeficient = .5f;
		float scaleFactor;
		// Scale is 1.5 for the centered page and falls linearly to 1.0 at ±1. Position 0.5 gives
		// 1.25.
		if (position < 0) {
			scaleFactor = zoomOutBase + (zoomOutBase + position)
					* zoomCoeficient;
		} else {
			scaleFactor = zoomOutBase + (zoomOutBase - position)
					* zoomCoeficient;
		}

		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);
		view.setAlpha(alpha);

		// On older platforms a scaled page may not be drawn properly,
		// so the parent is asked to lay out again.
		if (Build.VERSION.SDK_INT < 19) {
			view.getParent().requestLayout();
		}

	}

}
