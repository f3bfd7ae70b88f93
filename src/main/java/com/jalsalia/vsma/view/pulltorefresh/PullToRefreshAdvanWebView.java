/*
 * Pull-to-refresh container whose refreshable view is a new AdvancedWebView. It tells
 * PullToRefreshBase that a pull down is allowed when the page is at its top, and a pull up when
 * the page is scrolled to its bottom.
 */
package com.jalsalia.vsma.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsalia.vsma.view.AdvancedWebView;

public class PullToRefreshAdvanWebView extends PullToRefreshBase<AdvancedWebView> {

    public PullToRefreshAdvanWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshAdvanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdvanWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected AdvancedWebView createRefreshableView(Context context, AttributeSet attrs) {
        AdvancedWebView webView = new AdvancedWebView(context);
        return webView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        float f = mRefreshableView.getContentHeight();
        // The content height is multiplied by the zoom scale and then floored. With a content
        // height of 1000, a scale of 1.5 and a view 800 tall, pull-up becomes ready once scrollY
        // reaches 700.
        float exactContentHeight = (float) Math.floor(f * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= exactContentHeight - mRefreshableView.getHeight();
    }
}
