/*
 * Image view that plays the progressbar animation resource in a fixed number of discrete steps
 * instead of smoothly. The attribute constructors read the frame count and the duration and start
 * the animation at once. The context-only constructor starts nothing until
 * setAnimation(frameCount, duration) is called.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.jalsalia.vsma.R;

public class ProgressBarView extends ImageView {

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation(attrs);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation(attrs);
    }

    public ProgressBarView(Context context) {
        super(context);
    }


    private void setAnimation(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ProgressBarView);
        // Attribute 0 is the frame count (default 12) and attribute 1 is the duration in ms
        // (default 1000).
        final int frameCount = typedArray.getInt(0,
                12);
        final int duration = typedArray.getInt(1,
                1000);
        typedArray.recycle();

        setAnimation(frameCount, duration);
    }

    public void setAnimation(final int frameCount, final int duration) {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.progressbar);

        animation.setDuration(duration);
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Rounds progress down to the last whole frame. For example, with 12 frames an
                // input of 0.49 gives floor(5.88) / 12 = 5/12 ≈ 0.417.
                return (float) Math.floor(frameCount * input) / frameCount;
            }
        });
        startAnimation(animation);
    }

}
