/*
 * Extends ViewPager for the photo viewer with two extras: a flag that blocks paging, and a
 * swipe-down gesture that calls OnZKGestureListener.OnTouchQuit. The gesture is detected in
 * onInterceptTouchEvent from the down and up points, and is skipped while the adapter reports
 * long-image mode.
 */
package com.jalsalia.vsma.ui.photo.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.jalsalia.vsma.ui.photo.listener.OnZKGestureListener;
import com.jalsalia.vsma.util.Utils;

/**
 * 图片浏览用的ViewPager，向下滑动时触发退出手势，可禁止滑动
 * */
public class PhotoViewPager extends ViewPager {

	/**
	 * Touch coordinates from the last ACTION_DOWN and ACTION_UP, in pixels.
	 */
	private int startY = 0;
	private int startX = 0;
	private int endX = 0;
	private int endY;
	private OnZKGestureListener mOnZKGestureListener;

	/**
	 * When true, both touch methods report events as unhandled, so pages cannot be swiped.
	 */
	private boolean isForbid = false;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean beginFakeDrag() {
		return super.beginFakeDrag();
	}

	@Override
	public void fakeDragBy(float xOffset) {
		super.fakeDragBy(xOffset);
	}
	
	/**
	 * 长图模式下不处理退出手势
	 * */
	private boolean isDoNotQuit() {
		boolean isNoNeeded = false;

		// Any other adapter type keeps the quit gesture on.
		if (getAdapter() instanceof PhotoBaseAdapter) {

			@SuppressWarnings("unchecked")
			PhotoBaseAdapter<PhotoScanBaseData> dAdapter = (PhotoBaseAdapter<PhotoScanBaseData>) getAdapter();
			isNoNeeded = dAdapter.isFitLongScreen();
		}

		return isNoNeeded;

	}
	
	public OnZKGestureListener getmOnZKGestureListener() {
		return mOnZKGestureListener;
	}

	public void setmOnZKGestureListener(
			OnZKGestureListener mOnZKGestureListener) {
		this.mOnZKGestureListener = mOnZKGestureListener;
	}

	/**
	 * 拦截事件，做了一些事件的响应处理
	 * */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// super runs on every event so ViewPager's own drag handling stays current even when its
		// answer is overridden below.
		boolean isIn = super.onInterceptTouchEvent(ev);

		if (isForbid) {
			isIn = false;
		} else {
			if (!isDoNotQuit()) {
				int eve = ev.getAction();
				switch (eve) {
				case MotionEvent.ACTION_DOWN:
					startY = (int) ev.getY();
					startX = (int) ev.getX();
					break;

				case MotionEvent.ACTION_UP:
					endY = (int) ev.getY();
					endX = (int) ev.getX();
					int lengthY = endY - startY;
					int lengthX = endX - startX;
					DisplayMetrics dm = getResources().getDisplayMetrics();
					float rate = dm.density;
					// Movement within 10 dp on both axes counts as a tap and leaves super's answer
					// unchanged.
					int size = Utils.dip2px(getContext(), 10.0f);

					if (Math.abs(lengthY) <= size && Math.abs(lengthX) <= size) {

					} else {
						// Any larger move is intercepted; e.g. at density 2, dy 150 and dx 40 px
						// give 40 < 150/3 = 50 and 150 > 100, so with getScrollY() at 0 the quit
						// listener fires.
						isIn = true;
						// 这里是监听退出
						if ((Math.abs(lengthX) < Math.abs((lengthY / 3)))
								&& (lengthY > 50 * rate) && getScrollY() < 1) {
							if (mOnZKGestureListener != null)
								mOnZKGestureListener.OnTouchQuit();
						}

					}
					break;
				}
			}
		}

		return isIn;
	}

	/**
	 * 手势滑动事件
	 *  */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isIn = false;
		try {
			// Exceptions thrown by ViewPager's handling are printed and the event is reported as
			// unhandled.
			isIn = super.onTouchEvent(ev);

			if (isForbid) {
				isIn = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isIn;

	}
	
	/**
	 * 当多张图片扫描器 要禁止滑动时 设置此方法
	 * */
	public void setForbid(boolean isForbid) {
		this.isForbid = isForbid;
	}

	private MulInnerPageChangeListener mListener;

	public interface OnLoadViewPageListener {
		void onNextPager();

		void onPrevPager();

		void onPageIndicator(int position);
	}

	/**
	 * Replaces any page change listener set earlier.
	 */
	public void OpenInnerListener(OnLoadViewPageListener listener) {
		mListener = new MulInnerPageChangeListener(listener);
		setOnPageChangeListener(mListener);
	}

	final class MulInnerPageChangeListener implements
			ViewPager.OnPageChangeListener {
		OnLoadViewPageListener listener = null;
		/**
		 * Read when the listener is built, so an adapter must be set before OpenInnerListener is
		 * called, and later changes to the item count are not seen.
		 */
		int count = getAdapter().getCount();

		public MulInnerPageChangeListener(OnLoadViewPageListener listener) {
			this.listener = listener;
		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {

		}

	}

}
