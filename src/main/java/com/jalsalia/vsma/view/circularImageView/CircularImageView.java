package com.jalsalia.vsma.view.circularImageView;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsalia.vsma.view.widget.CircleImageView;

/**
 * 用户中心的圆形头像。
 */
public class CircularImageView extends CircleImageView {

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
