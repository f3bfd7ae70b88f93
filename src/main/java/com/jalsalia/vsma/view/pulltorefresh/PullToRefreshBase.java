/*
 * Adapts the library pull-to-refresh base class to a down/up vocabulary. Subclasses answer
 * isReadyForPullDown and isReadyForPullUp, and the library's start and end readiness hooks forward
 * to them. The scroll direction is fixed to vertical. A listener passed to setOnRefreshListener is
 * wrapped in the library's two-way listener, so its callbacks receive this subclass rather than
 * the library type. Both completion methods end the same single refresh state, and
 * setPullRefreshEnabled switches between start-only pulling and no pulling.
 */
package com.jalsalia.vsma.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新容器，建在 handmark PullToRefresh 之上，提供本应用使用的接口：
 * isReadyForPullDown/Up、OnRefreshListener{onPullDownToRefresh, onPullUpToRefresh}、
 * onPullDown/UpRefreshComplete、setPullRefreshEnabled 和 mRefreshableView。
 * 默认只开启下拉刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends com.handmark.pulltorefresh.library.PullToRefreshBase<T> {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 被刷新的视图，即 getRefreshableView() */
	protected T mRefreshableView;

	public PullToRefreshBase(Context context) {
		super(context);
		// Cached after super() returns, so subclasses such as the WebView variant can read the
		// field directly instead of calling the getter.
		mRefreshableView = getRefreshableView();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView = getRefreshableView();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mRefreshableView = getRefreshableView();
	}

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	@Override
	protected boolean isReadyForPullStart() {
		return isReadyForPullDown();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isReadyForPullUp();
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	public void setOnRefreshListener(final OnRefreshListener<T> listener) {
		// The inner listener ignores the library-typed argument and passes this instance, typed as
		// this class, to the caller's listener.
		setOnRefreshListener(new OnRefreshListener2<T>() {
			@Override
			public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		});
	}

	public void setPullRefreshEnabled(boolean enabled) {
		// true maps to pulling from the start only, and false disables pulling entirely; no
		// pull-from-end mode is set here.
		setMode(enabled ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	public void onPullDownRefreshComplete() {
		// Down and up completion both clear the one library refresh state, so either call ends
		// whichever refresh is running.
		onRefreshComplete();
	}

	public void onPullUpRefreshComplete() {
		onRefreshComplete();
	}
}
