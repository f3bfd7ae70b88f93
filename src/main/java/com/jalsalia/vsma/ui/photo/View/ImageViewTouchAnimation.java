/*
 * Extends ImageViewTouch so that, when mFitLongScreen is set, a fling keeps the image moving with
 * deceleration. onFling starts a ScrollerCompat fling and posts a ScrollRunnable to the inherited
 * mHandler. The runnable pans by the scroller's change at each step and reposts itself until the
 * scroller finishes. A touch-down during a fling cancels it. The computeScroll and invalidate
 * overrides only add error-level log lines around the parent's behaviour.
 */
package com.jalsalia.vsma.ui.photo.View;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.jalsalia.vsma.ui.photo.imagetouch.ImageViewTouch;

public class ImageViewTouchAnimation extends ImageViewTouch {
    private final String TAG = ImageViewTouchAnimation.class.getSimpleName();

    private ScrollerCompat mScrollerCompat = null;

    public ImageViewTouchAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    /**
     * 此方法响应手拖动图片的事件，向 @链接ImageViewTouch 进行提取。
     * 在ImageViewTouch中，我们对这个事件的响应仅仅是，图偏移，但是在这里我们需要图片可以
     * “呼吸”，因此需要通过Scroller以及Runnable方式对事件进行接管。
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean res = false;
        // Without mFitLongScreen, flings keep the parent's handling.
        if(mFitLongScreen == false) {
            res = super.onFling(e1, e2, velocityX, velocityY);
        }else {
            if(mScrollEnabled == false){
                return false;
            }
            // Multi-touch or an active scale gesture is never treated as a fling here.
            if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1){
                return false;
            }

            if(mScaleDetector.isInProgress()) return false;
            if(Math.abs(velocityX) > 0 || Math.abs(velocityY) > 0) {
                // The scroller works on negated scroll offsets with negated velocities, so
                // ScrollRunnable negates its deltas again when panning.
                final int startX = (int)-getScrollLeft();
                final int startY = (int)-getScrollTop();
                mScrollerCompat.abortAnimation();
                // The limits span the whole int range with no overscroll, so in this call only
                // friction ends the fling.
                mScrollerCompat.fling(startX, startY, -(int)velocityX, -(int)velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                final ScrollerCompat localScrollerCompat = mScrollerCompat;
                mHandler.post(new ScrollRunnable(ImageViewTouchAnimation.this, localScrollerCompat));
                return true;
            }

        }
        return res;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        Log.e(TAG, "computeScroll............");
    }

    private void initAnimation() {
        mScrollerCompat = ScrollerCompat.create(getContext());
    }

    public float getScrollLeft() {
        return mScrollRect != null ? mScrollRect.left : 0;
    }

    public float getScrollTop() {
        return mScrollRect != null ? mScrollRect.top : 0;
    }


    /**
     * Removes every pending callback on the shared mHandler, not just the scroll runnable.
     */
    private void cancel() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mScrollerCompat.abortAnimation();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down while a fling is unfinished stops it; the action mask strips the
        // pointer-index bits first.
        if (!mScrollerCompat.isFinished() && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        Log.e(TAG, "invalidate..............");
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
        Log.e(TAG, "invalidate..............l:"+l+"  t:"+t+"  r:  b"+b);
    }

    private class ScrollRunnable implements Runnable {

        private int currX;
        private int currY;


        public ScrollRunnable(ImageViewTouchAnimation imageViewTouchAnimation, ScrollerCompat scroller) {
            // The start position matches the values passed to fling, so the first delta is
            // measured from the same origin.
            currX = (int)-imageViewTouchAnimation.getScrollLeft();
            currY = (int)-imageViewTouchAnimation.getScrollTop();
        }

        public void run() {
            boolean stillScrolling = mScrollerCompat.computeScrollOffset();
            final int newX = mScrollerCompat.getCurrX();
            final int newY = mScrollerCompat.getCurrY();
            // Example: if currX was -10 and the scroller is now at -50, deltaX is -40 and the
            // image is panned by 40.
            int deltaX = newX - currX;
            int deltaY = newY - currY;

            if (deltaX != 0.0 || deltaY != 0.0) {
                ImageViewTouchAnimation.this.panBy(-deltaX, -deltaY);
            }
            currX = newX;
            currY = newY;
            // The runnable reposts itself for each step and stops once the scroller reports no
            // more movement and is finished.
            if (!stillScrolling && mScrollerCompat.isFinished()) {
                mScrollerCompat.abortAnimation();
            } else {
                mHandler.post(this);
            }

            Log.e(TAG, "ScrollRunnable:"+deltaX+"   "+deltaY);
        }
    }
}
