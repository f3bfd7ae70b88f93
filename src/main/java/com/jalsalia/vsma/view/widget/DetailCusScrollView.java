/*
 * Scroll view derived from PullScrollView. On every scroll change it notifies an optional
 * Callbacks object before the base class handles the change. It keeps its own reference to the
 * scroll listener and still passes that listener on to the base.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DetailCusScrollView extends PullScrollView {

    private int lastScrollY;
    private Callbacks mCallbacks;
    private OnScrollListener onScrollListener;

    public interface Callbacks {
        void onScrollChanged();

        void disableStickyView();
    }

    public DetailCusScrollView(Context context) {
        super(context);
    }

    public DetailCusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailCusScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
        super.setOnScrollListener(onScrollListener);
    }

    public void setCallbacks(Callbacks listener) {
        mCallbacks = listener;
    }

    public Callbacks getCallbacks() {
        return mCallbacks;
    }

    /**
     * Only onScrollChanged of Callbacks is called here; with no callbacks set, the scroll goes
     * straight to the base.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
