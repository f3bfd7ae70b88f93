/*
 * Lets a header view inside a scroll view stretch when the user over-scrolls past the top, and
 * shrink back as they scroll the other way. setParallaxView supplies the view, and setViewsBounds
 * records its resting height and the largest height allowed; both must run before any over-scroll
 * reaches the view. overScrollBy passes each over-scroll first to an optional outside listener and
 * then to the built-in resize listener. ScrollView only applies its own over-scroll when neither
 * listener consumed it.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalsalia.vsma.ui.product.ProductDetailActivity;

public class ZoomViewScrollView extends ScrollView {

    public static final double NO_ZOOM = 1.0d;
    public static final double ZOOM_X2 = 2.00d;
    private View mImageView;

    /**
     * -1 marks the height bounds as not yet measured, which makes setViewsBounds compute them.
     */
    private int mDrawableMaxHeight = -1;
    private int mImageViewHeight = -1;
    /**
     * Fallback resting height in pixels, used when the view has not been laid out yet and reports
     * zero.
     */
    private int mDefaultImageViewHeight = 200;

    public void setParallaxView(View iv) {
        this.mImageView = iv;
        animation = null;
    }

    /**
     * Runs on the first call, and again on later calls while the max height is still unknown
     * because the view had no width yet. The parallax view must be set first.
     */
    public void setViewsBounds(double zoomRation) {
        if (mImageViewHeight == -1 || mDrawableMaxHeight <= 0) {
            mImageViewHeight = mImageView.getHeight();
            if (mImageViewHeight <= 0) {
                mImageViewHeight = mDefaultImageViewHeight;
            }
            // Measured width over actual width. Dividing by it below gives back the laid-out
            // width, so the cap is width times zoom: 720 px at ZOOM_X2 gives 1440. A zoom at or
            // below 1 counts as 1. A zero width makes the result 0, so the next call measures
            // again.
            double ratio = (double) mImageView.getMeasuredWidth() / mImageView.getWidth();
            mDrawableMaxHeight = (int) (mImageView.getMeasuredWidth() / ratio *
                            (zoomRation > NO_ZOOM ? zoomRation : NO_ZOOM)
            );

        }
    }

    ResetAnimimation animation;
    ProductDetailActivity.OnOverScrollByListener scrollByListener;

    private OnTouchEventListener touchListener = new OnTouchEventListener() {
        @Override
        public void onTouchEvent(MotionEvent ev) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:

                    if (mImageViewHeight - 1 < mImageView.getHeight()) {
                    }
                    break;

            }

        }
    };

    private ProductDetailActivity.OnOverScrollByListener scrollByListener2 = new ProductDetailActivity.OnOverScrollByListener() {
        public boolean overScrollBy(int deltaX, int deltaY,
                                    int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent) {
            // The view is only resized for finger-driven over-scroll while it is within the cap.
            // Fling over-scroll, where isTouchEvent is false, is left to ScrollView.
            if (mImageView.getHeight() <= mDrawableMaxHeight&&isTouchEvent) {
                if (deltaY < 0) {
                    // Pulling down gives a negative deltaY, and half of it is added to the height
                    // so the view grows slower than the finger. A height of 400 with deltaY -60
                    // gives 430, capped at mDrawableMaxHeight. Integer division truncates, so a
                    // deltaY of -1 adds nothing.
                    if (mImageView.getHeight()-deltaY/2 >= mImageViewHeight) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView
                                .getLayoutParams();
                        params.height = mImageView.getHeight()-deltaY/2 < mDrawableMaxHeight ? mImageView.getHeight()- deltaY / 2 : mDrawableMaxHeight;
                        mImageView.setLayoutParams(params);
                    }
                } else {
                    if (mImageView.getHeight() > mImageViewHeight) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView
                                .getLayoutParams();
                        // Shrinking uses the full delta and stops at the resting height. With a
                        // height of 500 and a resting height of 400, deltaY 30 gives 470, and
                        // deltaY 150 gives 400.
                        params.height = mImageView.getHeight()-deltaY/2 < mDrawableMaxHeight ? Math.max(mImageView.getHeight() - deltaY, mImageViewHeight) : mDrawableMaxHeight;
                        mImageView.setLayoutParams(params);
                        return true;
                    }
                }
            }
            // Growing, and every case outside the two branches, returns false, so ScrollView still
            // applies its own over-scroll. Only shrinking consumes the event.
            return false;
        }
    };

    Context mContext;

    public ZoomViewScrollView(Context context) {
        super(context);
        mContext = context;
    }

    public ZoomViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ZoomViewScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each event goes to the internal listener before ScrollView's own handling, and
        // ScrollView's handling decides the return value.
        touchListener.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private interface OnTouchEventListener {
        void onTouchEvent(MotionEvent ev);
    }

    /**
     * Animates a view's height from the height it had at construction to targetHeight. At
     * interpolatedTime t the height is targetHeight - extraHeight*(1-t). Going from 300 to 200,
     * extraHeight is -100, and t = 0.5 gives 250.
     */
    public class ResetAnimimation extends Animation {


        View mView;
        int originalHeight;
        int extraHeight;
        int targetHeight;

        protected ResetAnimimation(View view, int targetHeight) {
            mView = view;
            this.targetHeight = targetHeight;
            originalHeight = view.getHeight();
            extraHeight = this.targetHeight - originalHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight = (int) (targetHeight - extraHeight
                    * (1 - interpolatedTime));
            mView.getLayoutParams().height = newHeight;
            mImageView.setPadding(0, 0, 0, 0);
            // requestLayout is needed because changing the height field of the existing
            // LayoutParams does not by itself trigger a new layout.
            mView.requestLayout();
        }

    }


    public void setOverScrollListener(
            ProductDetailActivity.OnOverScrollByListener overscrollByListener) {
        this.scrollByListener = overscrollByListener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean isOverscroll = false;
        // The outside listener runs first and sees the real deltaX. The built-in listener runs
        // afterwards in every case, because its call is the left operand of the ||. This means the
        // view can still resize when the outside listener has consumed the event.
        if (scrollByListener != null && scrollByListener.overScrollBy(deltaX, deltaY,
                scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent)) {
            isOverscroll = true;
        }
        // Horizontal over-scroll is ignored; only the vertical delta drives the zoom.
        if (scrollByListener2.overScrollBy(0, deltaY,
                scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent) || isOverscroll) {
            isOverscroll = true;
        }
        // When either listener returned true, ScrollView's own over-scroll is skipped. Otherwise
        // super is called with deltaX forced to 0.
        return isOverscroll ? isOverscroll : super.overScrollBy(0, deltaY,
                scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
