/*
 * Extends the default view helper by passing horizontal scrolling and the hardware-acceleration
 * query straight to the wrapped view's own methods, which the platform provides from API levels 14
 * and 11.
 */
package com.jalsalia.vsma.view.HListView.util.v14;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.jalsalia.vsma.view.HListView.util.ViewHelperFactory;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

	public ViewHelper14(View view) {
		super(view);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void setScrollX(int scrollX) {
		view.setScrollX(scrollX);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean isHardwareAccelerated() {
		return view.isHardwareAccelerated();
	}
}
