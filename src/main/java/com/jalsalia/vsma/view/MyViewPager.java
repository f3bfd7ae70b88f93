/*
 * ViewPager that offers every touch first to the listener from setOnTouchListener and pages only
 * on touches the listener does not consume.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 引导页的 ViewPager：触摸先交给 setOnTouchListener 设置的监听（翻到最后一页后再滑动进入应用），
 * 再按 ViewPager 处理。
 */
public class MyViewPager extends ViewPager {

	private OnTouchListener mTouchListener;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mTouchListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A listener returning true consumes the event, so paging never sees it.
		if (mTouchListener != null && mTouchListener.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
