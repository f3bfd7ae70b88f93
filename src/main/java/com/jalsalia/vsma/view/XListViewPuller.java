package com.jalsalia.vsma.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的公共部分，XListView 与 XExpandableListView 共用：
 * 列表顶部的刷新头、底部的加载更多，以及拖动、回弹和回调。
 */
class XListViewPuller {

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final float OFFSET_RADIO = 1.8f;

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private final AbsListView mList;
	private final Scroller mScroller;
	private int mScrollBack;
	private float mLastY = -1;

	XListView.IXListViewListener mListViewListener;
	AbsListView.OnScrollListener mScrollListener;
	XListView.OnScrollEndListener mScrollEndListener;
	XListView.Callbacks mCallbacks;
	int mFirstVisibleItem = 0;
	int mTotalItemCount;

	final Header mHeader;
	final Footer mFooter;
	boolean mEnablePullRefresh = true;
	boolean mPullRefreshing = false;
	boolean mEnablePullLoad;
	boolean mPullLoading;
	boolean mIsFooterReady = false;

	XListViewPuller(AbsListView list) {
		mList = list;
		Context context = list.getContext();
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeader = new Header(context);
		mFooter = new Footer(context);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter.hide();
	}

	static int dp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeader.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooter.hide();
		} else {
			mPullLoading = false;
			mFooter.show();
			mFooter.setState(STATE_NORMAL);
		}
	}

	void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(STATE_NORMAL);
		}
	}

	void setRefreshTime(String time) {
		mHeader.mTime.setText("最后更新：" + time);
	}

	/** 收起刷新头，不论它当前是否在刷新 */
	void removeHeader() {
		mPullRefreshing = false;
		mHeader.setState(STATE_NORMAL);
		mScroller.forceFinished(true);
		mHeader.setVisibleHeight(0);
	}

	void autoRefresh() {
		mHeader.setVisibleHeight(mHeader.mContentHeight);
		if (mEnablePullRefresh && !mPullRefreshing) {
			mPullRefreshing = true;
			mHeader.setState(STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onRefresh();
			}
		}
		resetHeaderHeight();
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof XListView.OnXScrollListener) {
			((XListView.OnXScrollListener) mScrollListener).onXScrolling(mList);
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeader.getVisibleHeight() > mHeader.mContentHeight) {
				mHeader.setState(STATE_READY);
			} else {
				mHeader.setState(STATE_NORMAL);
			}
		}
		mList.setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部没有完全露出时不回弹
		if (mPullRefreshing && height <= mHeader.mContentHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeader.mContentHeight) {
			finalHeight = mHeader.mContentHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mList.invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooter.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooter.setState(STATE_READY);
			} else {
				mFooter.setState(STATE_NORMAL);
			}
		}
		mFooter.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooter.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			mList.invalidate();
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** 在列表的 onTouchEvent 之前调用 */
	void onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && mList.getFirstVisiblePosition() == 0
					&& (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (mEnablePullLoad && mList.getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (mList.getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeader.getVisibleHeight() > mHeader.mContentHeight) {
					mPullRefreshing = true;
					mHeader.setState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mList.getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
	}

	void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeader.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooter.setBottomMargin(mScroller.getCurrY());
			}
			mList.postInvalidate();
			invokeOnScrolling();
		}
	}

	void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mScrollEndListener != null) {
			mScrollEndListener.onScrollEnd();
		}
	}

	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged();
		}
	}

	/** 列表顶部的刷新头：可见高度随下拉变化，内容贴底。 */
	static class Header extends LinearLayout {
		final LinearLayout mContent;
		final TextView mHint;
		final TextView mTime;
		final ProgressBar mProgress;
		final int mContentHeight;
		private int mState = STATE_NORMAL;

		Header(Context context) {
			super(context);
			mContentHeight = dp(context, 60);
			setGravity(Gravity.BOTTOM);
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			mContent = new LinearLayout(context);
			mContent.setGravity(Gravity.CENTER);
			mContent.setOrientation(HORIZONTAL);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(View.GONE);
			mContent.addView(mProgress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			mHint = new TextView(context);
			mHint.setTextColor(Color.GRAY);
			mHint.setText("下拉刷新");
			mTime = new TextView(context);
			mTime.setTextColor(Color.GRAY);
			mTime.setTextSize(12);
			texts.addView(mHint);
			texts.addView(mTime);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = dp(context, 8);
			mContent.addView(texts, lp);
			addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight));
		}

		void setState(int state) {
			if (state == mState) {
				return;
			}
			mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
			switch (state) {
			case STATE_READY:
				mHint.setText("松开刷新数据");
				break;
			case STATE_LOADING:
				mHint.setText("正在加载...");
				break;
			default:
				mHint.setText("下拉刷新");
				break;
			}
			mState = state;
		}

		void setVisibleHeight(int height) {
			if (height < 0) {
				height = 0;
			}
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return getLayoutParams().height;
		}

		/** A list measures a row of height 0 as unspecified: the header is exactly its visible height. */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getVisibleHeight(), MeasureSpec.EXACTLY));
		}
	}

	/** 列表底部的加载更多：上拉时用底边距拉伸。 */
	static class Footer extends LinearLayout {
		final LinearLayout mContent;
		final TextView mHint;
		final ProgressBar mProgress;

		Footer(Context context) {
			super(context);
			mContent = new LinearLayout(context);
			mContent.setGravity(Gravity.CENTER);
			int pad = dp(context, 10);
			mContent.setPadding(pad, pad, pad, pad);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(View.GONE);
			mContent.addView(mProgress);
			mHint = new TextView(context);
			mHint.setTextColor(Color.GRAY);
			mHint.setText("查看更多");
			mContent.addView(mHint);
			addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		void setState(int state) {
			mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
			mHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
			mHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}

		void setBottomMargin(int height) {
			if (height < 0) {
				return;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.bottomMargin = height;
			mContent.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).bottomMargin;
		}

		void hide() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.height = 0;
			mContent.setLayoutParams(lp);
			mContent.setVisibility(View.GONE);
		}

		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mContent.setLayoutParams(lp);
			mContent.setVisibility(View.VISIBLE);
		}
	}
}
