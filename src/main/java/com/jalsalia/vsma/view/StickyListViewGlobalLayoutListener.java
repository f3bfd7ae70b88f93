/*
 * Re-runs the sticky positioning after every global layout pass, so the sticky view also follows
 * layout changes that happen without any scroll.
 */
package com.jalsalia.vsma.view;

import android.view.ViewTreeObserver;

public class StickyListViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	StickyListViewCallbacks mCallbacks;
	
	public StickyListViewGlobalLayoutListener(StickyListViewCallbacks callbacks){
		this.mCallbacks = callbacks;
	}
	
	@Override
	public void onGlobalLayout() {
		mCallbacks.onScrollChanged();
	}

}
