/*
 * Adds its own fling animation to the inherited touch image view when mFitLongScreen is set.
 * onFling starts a ScrollerCompat from the negated scroll-rect offsets. It then posts a
 * ScrollRunnable to mHandler, and each run pans the image by the scroller's latest step and
 * reposts itself until the fling ends. A touch-down while a fling is running cancels it first.
 * Otherwise the fling is left to the parent class.
 */
package com.jalsalia.vsma.ui.photo.imagetouch;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ImageViewTouchAnimation extends ImageViewTouch {
	private final String	TAG				= ImageViewTouchAnimation.class.getSimpleName();
	private ScrollerCompat	mScrollerCompat	= null;

	public ImageViewTouchAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean onHandled = false;
		// Without mFitLongScreen, the parent's fling handling is used unchanged and its result is
		// returned.
		if (!mFitLongScreen) {
			onHandled = super.onFling(e1, e2, velocityX, velocityY);
		} else {
			if (!mScrollEnabled)
				return false;

			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
				return false;

			if (mScaleDetector.isInProgress())
				return false;

			float diffX = Math.abs(velocityX) > 0 ? velocityX : 0;
			float diffY = Math.abs(velocityY) > 0 ? velocityY : 0;
			// A fling starts only if at least one axis has a nonzero velocity; otherwise false is
			// returned.
			if (diffX != 0 || diffY != 0) {
				// Both positions and velocities are negated for the scroller. ScrollRunnable
				// negates its deltas back before calling panBy.
				int startX = (int) -getScrollLeft();
				int startY = (int) -getScrollTop();

				// Stops any fling still running so that the new one starts from the current scroll
				// position.
				mScrollerCompat.abortAnimation();
				// Integer.MIN_VALUE and MAX_VALUE bounds leave the fling unclamped on both axes,
				// and the trailing zeros give no overscroll.
				mScrollerCompat.fling(startX, startY, -(int) diffX, -(int) diffY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
						Integer.MAX_VALUE, 0, 0);

				ScrollRunnable runnable = new ScrollRunnable(mScrollerCompat);
				mHandler.post(runnable);
				onHandled = true;
			}

		}
		return onHandled;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		Log.e(TAG, "computeScroll............");

	}

	private void initAnimation() {
		mScrollerCompat = ScrollerCompat.create(getContext());
	}

	/**
	 * Gets the scroll left.
	 *
	 * @return the scroll left
	 */
	public float getScrollLeft() {
		return mScrollRect != null ? mScrollRect.left : 0;
	}

	/**
	 * Gets the scroll top.
	 *
	 * @return the scroll top
	 */
	public float getScrollTop() {
		return mScrollRect != null ? mScrollRect.top : 0;
	}

	/**
	 * Removes every pending callback and message on mHandler, not just ScrollRunnable, and then
	 * stops the scroller.
	 */
	private void cancel() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mScrollerCompat.abortAnimation();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits, so only a plain touch-down arriving during a
		// fling cancels it before normal handling.
		if (!mScrollerCompat.isFinished() && ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN))
			cancel();

		boolean handled = super.onTouchEvent(event);

		return handled;
	}

	private class ScrollRunnable implements Runnable {

		private int	currX;
		private int	currY;

		/**
		 * Starts from the same negated offsets given to fling, so the first delta is measured from
		 * the fling's start point.
		 */
		public ScrollRunnable(ScrollerCompat mScroller) {
			currX = (int) -getScrollLeft();
			currY = (int) -getScrollTop();

		}

		@Override
		public void run() {
			boolean more = mScrollerCompat.computeScrollOffset();
			int newX = mScrollerCompat.getCurrX();
			int newY = mScrollerCompat.getCurrY();
			// For example, with currX at -100 and the scroller now at -130, diffX is -30 and panBy
			// receives 30.
			int diffX = (newX - currX);
			int diffY = (newY - currY);
			if (diffX != 0 || diffY != 0) {
				panBy(-diffX, -diffY);
			}

			currX = newX;
			currY = newY;

			// Reposting runs one more step per handler message until the scroller reports that it
			// has finished.
			if (more || !mScrollerCompat.isFinished()) {
				mHandler.post(this);

			} else {
				mScrollerCompat.abortAnimation();

			}
			Log.e(TAG, "ScrollRunnable:" + diffX + "   " + diffY);
		}

	}
	@Override
	public void invalidate() {
		super.invalidate();
		Log.e(TAG, "invalidate..............");
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate(l, t, r, b);
		Log.e(TAG, "invalidate..............l:"+l+"  t:"+t+"  r:"+r+"  b"+b);
	}
}
