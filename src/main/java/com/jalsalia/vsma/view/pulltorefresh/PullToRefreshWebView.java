/*
 * WebView that can be pulled to refresh. A downward pull may start only when the page's vertical
 * scroll is zero, and upward readiness compares the scroll with the scaled content height.
 */
package com.jalsalia.vsma.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的 WebView：页面滚到顶部时才能下拉。
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// getContentHeight is unscaled, so it is multiplied by the zoom scale; e.g. 1000 x 1.5 =
		// 1500 px, and with a 600 px tall view pull-up is ready once scrollY reaches 900.
		float exactContentHeight = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
		return mRefreshableView.getScrollY() >= exactContentHeight - mRefreshableView.getHeight();
	}
}
