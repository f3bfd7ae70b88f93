/*
 * A ViewPager whose padding areas show the neighbouring pages; a tap there moves one page toward
 * it. It tells a tap from a swipe by comparing the horizontal distance between ACTION_DOWN and
 * ACTION_UP, and passes everything else to the normal pager handling.
 */
package com.jalsalia.vsma.view.widget.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 两侧露出相邻页面的 ViewPager（父布局不裁剪子视图）：点击左侧或右侧露出的页面即切到前一页或后一页。
 * 父布局可把自己的触摸事件转给它的 dispatchTouchEvent，使两侧区域也能滑动和点击。
 */
public class ClipViewPager extends ViewPager {

	/**
	 * X of the last ACTION_DOWN, in this view's coordinates.
	 */
	private float mDownX;

	public ClipViewPager(Context context) {
		super(context);
	}

	public ClipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - mDownX) < getResources().getDisplayMetrics().density * 8) {
			// 点击（不是滑动）落在当前页之外
			if (ev.getX() < getPaddingLeft() && getCurrentItem() > 0) {
				setCurrentItem(getCurrentItem() - 1);
				// Consuming the up keeps the pager from also treating it as the end of its own
				// gesture.
				return true;
			}
			// The right-side check needs an adapter to know whether a next page exists.
			if (ev.getX() > getWidth() - getPaddingRight() && getAdapter() != null
					&& getCurrentItem() < getAdapter().getCount() - 1) {
				setCurrentItem(getCurrentItem() + 1);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
