/*
 * A ScrollView that works out, on every scroll, whether the top offset has reached a threshold
 * near the bottom of its content. It calls the registered listener only when that state flips,
 * with true on reaching the end and false on leaving it. With no listener set, nothing is
 * computed.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情内容的ScrollView
 *
 * 添加OnScrollListener，滚动到底部或离开底部时回调；
 */
public class DetailContentView extends ScrollView {
    public DetailContentView(Context context) {
        super(context);
    }

    public DetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnScrollListener onScrollListener;

    boolean isEnd = false;

    int threshold = 0;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Computed on every scroll, so content that grows later moves it. It lies 20 px above
            // the bottom: a range of 3000 with a height of 1000 gives 1980.
            threshold = computeVerticalScrollRange() - getHeight() - 20;
            boolean nowEnd = t >= threshold;
            // The XOR is true only when the state changes, so scrolling further within the end
            // zone does not call the listener again.
            if (isEnd ^ nowEnd) {
                isEnd = nowEnd;
                onScrollListener.onScrollToEnd(isEnd);
            }

        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * onScrollToEnd receives the new state each time it changes, never the same value twice in a
     * row.
     */
    public static interface OnScrollListener {
        void onScrollToEnd(boolean isEnd);
    }

}
