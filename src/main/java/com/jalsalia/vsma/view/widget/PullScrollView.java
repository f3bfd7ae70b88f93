/*
 * ScrollView that stretches a header view while the user pulls down at the top, then animates it
 * back to its first recorded height on release. The header height is changed through its layout
 * params and grows by half the finger travel. onScrollChanged fades an action bar's background in
 * as the scroll passes the header's height, reports every scroll position, and reports only
 * changes in whether the content bottom is visible. setHeader is needed for pulling and
 * setActionBar for the fade.
 */
package com.jalsalia.vsma.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 顶部可下拉放大的 ScrollView：在顶部继续下拉时头部（setHeader）被拉高，松手回弹。
 * 滚动时回调 OnScrollListener，滚到底时回调 onScrollBottomListener，
 * setActionBar 的标题栏背景色随滚过头部的比例渐显。
 */
public class PullScrollView extends ScrollView {

	/** 下拉距离与头部拉伸的比例 */
	private static final float PULL_RATIO = 0.5f;
	private static final long RESTORE_DURATION = 200;

	private View mHeader;
	private View mContentView;
	private View mActionBar;
	private int mActionBarColor;
	/**
	 * Natural header height, recorded on the first pull; it stays -1 until then and acts as the
	 * floor while stretching.
	 */
	private int mHeaderHeight = -1;
	/**
	 * -1 means no previous position, so the first MOVE of a gesture sets it instead of using a
	 * stale value.
	 */
	private float mLastY = -1;
	private boolean mPulling;
	private boolean mIsBottom;

	private OnScrollListener mOnScrollListener;
	private onScrollBottomListener mOnScrollBottomListener;

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public interface onScrollBottomListener {
		void onScrollBottom(boolean isBottom);
	}

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeader(View header) {
		mHeader = header;
	}

	public void setContentView(View contentView) {
		mContentView = contentView;
	}

	/**
	 * @param colorRes 标题栏完全显示时的背景色资源
	 */
	public void setActionBar(View actionBar, int colorRes) {
		mActionBar = actionBar;
		mActionBarColor = getResources().getColor(colorRes);
		updateActionBar(getScrollY());
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	public void setOnScrollBottomListener(onScrollBottomListener listener) {
		mOnScrollBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateActionBar(t);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
		}
		// Falls back to the first child, the only child a ScrollView holds.
		View content = mContentView != null ? mContentView : getChildAt(0);
		if (content != null && mOnScrollBottomListener != null) {
			// E.g. content bottom 2000 with view height 800 reaches the bottom at scroll 1200.
			boolean isBottom = content.getBottom() <= t + getHeight();
			// Only transitions are reported, and mIsBottom starts false, so the first report comes
			// when the bottom is reached.
			if (isBottom != mIsBottom) {
				mIsBottom = isBottom;
				mOnScrollBottomListener.onScrollBottom(isBottom);
			}
		}
	}

	private void updateActionBar(int scrollY) {
		if (mActionBar == null) {
			return;
		}
		// The fade range is the header height once laid out, and this view's height otherwise.
		int range = mHeader != null && mHeader.getHeight() > 0 ? mHeader.getHeight() : getHeight();
		// E.g. range 400 and scroll 100 give ratio 0.25, so the alpha is a quarter of the colour's
		// own alpha.
		float ratio = range <= 0 ? 0f : Math.min(1f, Math.max(0f, scrollY / (float) range));
		int alpha = (int) (Color.alpha(mActionBarColor) * ratio);
		mActionBar.setBackgroundColor(Color.argb(alpha, Color.red(mActionBarColor),
				Color.green(mActionBarColor), Color.blue(mActionBarColor)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY == -1) {
					mLastY = ev.getY();
				}
				float deltaY = ev.getY() - mLastY;
				mLastY = ev.getY();
				// Stretching happens only at the top, on downward moves or while a pull is under
				// way, so moving back up shrinks the header.
				if (getScrollY() == 0 && (deltaY > 0 || mPulling)) {
					if (mHeaderHeight < 0) {
						mHeaderHeight = mHeader.getHeight();
					}
					ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
					// A negative lp.height means MATCH_PARENT or WRAP_CONTENT, so the measured
					// height is used instead.
					int height = Math.max(mHeaderHeight, lp.height < 0 ? mHeader.getHeight() : lp.height);
					// E.g. natural height 300, current height 300 and a 40 px downward move give
					// 320.
					height = (int) Math.max(mHeaderHeight, height + deltaY * PULL_RATIO);
					mPulling = height > mHeaderHeight;
					lp.height = height;
					mHeader.setLayoutParams(lp);
					// Events are consumed while the header is stretched so the ScrollView does not
					// scroll at the same time; once back at natural height they pass on.
					if (mPulling) {
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mPulling) {
					mPulling = false;
					restoreHeader();
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void restoreHeader() {
		final ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// Animates from the stretched height back to the natural one over 200 ms, setting the
		// layout height on each frame.
		ValueAnimator animator = ValueAnimator.ofInt(lp.height, mHeaderHeight);
		animator.setDuration(RESTORE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				mHeader.setLayoutParams(lp);
			}
		});
		animator.start();
	}
}
