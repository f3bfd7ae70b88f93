/*
 * Draws a snapshot of a view on a host layout's canvas in three phases over a 2500 ms clock, then
 * tells the listener it has finished. The caller sets the origin and target deltas with
 * setCoordDelta, then calls start. The host then calls isDrawingAnimation from its own drawing
 * code. Each frame goes through applyTransformation to drawView and invalidates animationLayout,
 * so the frames keep coming. On the finishing frame the phase progress values are reset, the
 * drawing cache is released, and onFinish notifies the listener. stopAllShow ends the animation
 * early the same way.
 */
package com.jalsalia.vsma.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalsalia.vsma.view.interfaces.CartAnimation;
import com.jalsalia.vsma.view.interfaces.CartAnimationlistener;

/**
 * 购物车弹出动画
 *
 * 动画1：在原位置缩放弹出
 * 动画2：向目标位置移动 缩小到20%
 * 动画3：缩小到0
 *
 */
public class DetailCartAnimation implements CartAnimation {

    private View mView;

    /**
     * Frame times are measured from this value, which start sets with the animation clock.
     */
    private long mBeginTime;

    private float mInterpolatedTime;

    /**
     * mCurrentX and mCurrentY are where the copy starts. mXDelta and mYDelta are the offset it
     * travels to reach the target.
     */
    private float mCurrentX, mCurrentY;

    private float mXDelta, mYDelta;

    private boolean mIsDraw = false;

    private static final int FINISH_TIME = 1;

    private Bitmap mViewBitmap;

    /**
     * 动画2的开始时间比例
     */
    float mTimeInterval1 = 0.3f;
    /**
     * 动画3的开始时间比例
     */
    float mTimeInterval2 = 0.5f;
    /**
     * 结束时间比例
     */
    float mTimeInterval3 = 0.7f;

    /**
     * Progress of each phase, from 0 to 1. applyTransformation picks the phase by which of these
     * has reached exactly 1.
     */
    float t1, t2, t3;

    float sacleXY;

    float translateX, translateY;

    private int mViewWidht, mViewHeight;

    private CartAnimationlistener mCartAnimationlistener;


    View animationLayout;

    /**
     * With the ratios above, the pop ends at 750 ms, the move at 1250 ms and the shrink at 1750
     * ms. Progress after that is clamped, so the run ends at 1750 ms.
     */
    private static final long DURATION = 2500;

    public DetailCartAnimation(View mAnimationView,
                               View animationLayout,
                               CartAnimationlistener cartAnimationlistener) {
        this.mCartAnimationlistener = cartAnimationlistener;
        this.animationLayout = animationLayout;
        this.mView = mAnimationView;

    }
    /**
     * Leaves animationLayout null, so setAnimationLayout must be called before start or
     * isDrawingAnimation.
     */
    public DetailCartAnimation(View mAnimationView,
                               CartAnimationlistener cartAnimationlistener) {
        this.mCartAnimationlistener = cartAnimationlistener;
        this.mView = mAnimationView;

    }

    @Override
    public void setCoordDelta(float currentX, float currentY, float xDelta, float yDelta) {
        mCurrentX = currentX;
        mCurrentY = currentY;
        mXDelta = xDelta;
        mYDelta = yDelta;
        // The size is read now, so the view must already be laid out. It sets the scale pivot in
        // drawView.
        mViewWidht = mView.getWidth();
        mViewHeight = mView.getHeight();
    }

    @Override
    public void start() {
        mBeginTime = AnimationUtils.currentAnimationTimeMillis();
        mIsDraw = true;
        if (mView != null) {
            mView.setDrawingCacheEnabled(true);
            mView.buildDrawingCache();
            // The snapshot is drawn in place of the live view. If it is null, drawView draws the
            // view itself.
            mViewBitmap = mView.getDrawingCache();
        }
        // Requests the first frame; the host's drawing code is expected to call
        // isDrawingAnimation.
        animationLayout.invalidate();
    }

    private void end() {
        if (mView != null) {
            mView.setDrawingCacheEnabled(false);
            mView.destroyDrawingCache();
            mViewBitmap = null;
        }


    }

    @Override
    public boolean isDrawingAnimation(Canvas canvas) {

        boolean isFinish = false;

        if (mIsDraw) {
            isFinish = applyTransformation(canvas);
            // Returns true only on the frame that finishes. The invalidate below then gives one
            // more redraw without the copy.
            if (isFinish) {
                t2 = 0f;
                t3 = 0f;
                t1 = 0f;
                mIsDraw = false;
                end();
                onFinish();

            }
            animationLayout.invalidate();
        }
        return isFinish;
    }

    @Override
    public void stopAllShow() {
        // Resets the same state as a normal finish and also calls the listener, then redraws so
        // the copy disappears.
        t2 = 0f;
        t3 = 0f;
        t1 = 0f;
        mIsDraw = false;
        end();
        if (mCartAnimationlistener != null) {
            mCartAnimationlistener.onFinish();
        }
        animationLayout.invalidate();
    }

    protected void onFinish() {
        if (mCartAnimationlistener != null) {
            mCartAnimationlistener.onFinish();
        }
    }


    protected boolean applyTransformation(Canvas canvas) {

        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        // For example, 1000 ms after start gives 1000 / 2500 = 0.4, which the next line clamps
        // into 0 to 1.
        float normalizedTime = ((float) (currentTime - mBeginTime)) / DURATION;

        mInterpolatedTime = Math.max(0.0f, Math.min(normalizedTime, 1.0f));

        // Each frame runs one phase only, so a phase starts on the frame after the previous one
        // hits exactly 1. remapTime returns exactly 1 once time passes a phase's end.
        if (t1 != 1f) {
            t1 = remapTime(0, mTimeInterval1, mInterpolatedTime);
            // lerp2 runs from 0 up past 1 and back to 1. At t1 = 0.5 it gives 1.125, which is the
            // pop-out overshoot.
            float sacle = lerp2(t1);
            drawView(canvas, mCurrentX, mCurrentY, sacle, sacle);

        } else if (t2 == 1f) {
            t3 = remapTime(mTimeInterval2, mTimeInterval3, mInterpolatedTime);
            // The start point is the previous frame's scale, so the shrink from 0.2 compounds
            // frame by frame, and reaches exactly 0 when t3 is 1.
            sacleXY = lerp(sacleXY, 0f, t3);
            drawView(canvas, mCurrentX + translateX, mCurrentY + translateY, sacleXY, sacleXY);

        } else {
            t2 = remapTime(mTimeInterval1, mTimeInterval2, mInterpolatedTime);
            // Eased so most of the travel comes early. At t2 = 0.5 the copy has covered 0.75 of
            // mXDelta and mYDelta.
            translateX = quadraticEaseOut(0f, mXDelta, t2);
            translateY = quadraticEaseOut(0f, mYDelta, t2);
            sacleXY = lerp(1f, 0.2F, t2);
            drawView(canvas, mCurrentX + translateX, mCurrentY + translateY, sacleXY, sacleXY);
        }

        // The animation counts as finished only when the shrink phase has fully run.
        return t3 == 1f;
    }

    private void drawView(Canvas canvas, float translateX, float translateY, float sacleX, float sacleY) {
        canvas.save();
        canvas.translate(translateX, translateY);
        // The pivot is the centre of the view's size from setCoordDelta, using integer division,
        // so a width of 101 pivots at 50.
        canvas.scale(sacleX, sacleY, mViewWidht / 2, mViewHeight / 2);
        if (mViewBitmap != null) {
            canvas.drawBitmap(mViewBitmap, 0f, 0f, null);
        } else {
            mView.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public void setAnimationLayout(View animationLayout) {
        this.animationLayout = animationLayout;
    }


    public static float quadraticEaseOut(float a, float b, float time) {
        return a + (b - a) * (1 - (1 - time) * (1 - time));
    }

    /**
     * Linear blend: time 0 gives a, 1 gives b, and 0.5 gives the midpoint.
     */
    public float lerp(float a, float b, float time) {
        return a + (b - a) * time;
    }

    /**
     * Maps time inside [fromBeginTime, fromEndTime] onto 0 to 1 and clamps outside it. For
     * example, 0.4 in [0.3, 0.5] gives 0.5.
     */
    public float remapTime(float fromBeginTime, float fromEndTime, float time) {
        float newTime = 0f;
        if (time <= fromBeginTime) {
            return 0f;
        } else if (time >= fromEndTime) {
            return 1f;
        }
        newTime = (time - fromBeginTime) / (fromEndTime - fromBeginTime);

        return newTime;
    }

    /**
     * A cubic with lerp2(0) = 0 and lerp2(1) = 1 that peaks near 1.13 at t of about 0.56.
     */
    public float lerp2(float t) {
        float f = t - 1;

        return f * f * (f * 3 + 2) + 1;
    }


    @Override
    public void close() {
        // After a normal finish end has already cleared the bitmap, so this only recycles one left
        // from a run that never ended.
        if (mViewBitmap != null) {
            mViewBitmap.recycle();
            mViewBitmap = null;
        }
        mView = null;
        mCartAnimationlistener = null;
    }


}
