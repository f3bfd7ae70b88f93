/*
 * A ViewPager that ignores every touch, so the page changes only through setCurrentItem calls.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不响应滑动手势的 ViewPager，页面只由标签切换。
 */
public class nonScrollViewpage extends ViewPager {

	public nonScrollViewpage(Context context) {
		super(context);
	}

	public nonScrollViewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves children's touches alone, and onTouchEvent returning false
		// drops swipes.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
