/*
 * ImageView that spins its image endlessly around its own centre at constant speed, one turn per
 * second, until cancel clears the animation.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载框中转动的图片：start 开始匀速旋转，cancel 停止。
 */
public class ImageLoadingView extends ImageView {

	private static final long ROUND_DURATION = 1000;

	public ImageLoadingView(Context context) {
		super(context);
	}

	public ImageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void start() {
		// Pivots at 0.5 of the view's own width and height, which is its centre.
		RotateAnimation rotate = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(ROUND_DURATION);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		// Each start builds a new animation that replaces any running one.
		startAnimation(rotate);
	}

	public void cancel() {
		clearAnimation();
	}
}
