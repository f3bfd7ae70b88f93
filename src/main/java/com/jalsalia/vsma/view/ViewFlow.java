package com.jalsalia.vsma.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.LinkedList;

/**
 * 广告轮播：以普通 Adapter 为数据的横向翻页视图，可定时自动翻到下一页（startAutoFlowTimer），
 * 用户按住时暂停；翻页后回调 ViewSwitchListener。
 */
public class ViewFlow extends ViewPager {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mFlowAdapter;
	private ViewSwitchListener mViewSwitchListener;
	private final SparseArray<View> mActiveViews = new SparseArray<View>();
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private long mFlowTime = 3000;
	private boolean mAutoFlow;
	private int mSideBuffer = 2;
	private final Handler mHandler = new Handler();
	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAutoFlow && mFlowAdapter != null && getCurrentItem() + 1 < mFlowAdapter.getCount()) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			scheduleFlow();
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mViewSwitchListener != null) {
					mViewSwitchListener.onSwitched(mActiveViews.get(position), position);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		mFlowAdapter = adapter;
		mActiveViews.clear();
		mRecycled.clear();
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mFlowAdapter == null ? 0 : mFlowAdapter.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View convert = mRecycled.isEmpty() ? null : mRecycled.removeFirst();
				View view = mFlowAdapter.getView(position, convert, container);
				container.addView(view);
				mActiveViews.put(position, view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				View view = (View) object;
				container.removeView(view);
				mActiveViews.remove(position);
				mRecycled.add(view);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	/** 当前页两侧各保留的页数 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = Math.max(1, sideBuffer);
		setOffscreenPageLimit(mSideBuffer);
	}

	public void setSelection(int position) {
		setCurrentItem(position, false);
	}

	/** 自动翻页的间隔（毫秒） */
	public void setFlowTime(long flowTime) {
		mFlowTime = flowTime;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		scheduleFlow();
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	private void scheduleFlow() {
		mHandler.removeCallbacks(mFlowRunnable);
		if (mAutoFlow) {
			mHandler.postDelayed(mFlowRunnable, mFlowTime);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 按住时暂停自动翻页，松手后重新计时
		if (mAutoFlow) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mFlowRunnable);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				scheduleFlow();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mFlowRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleFlow();
	}
}
