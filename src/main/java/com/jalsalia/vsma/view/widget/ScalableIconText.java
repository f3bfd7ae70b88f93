/*
 * Scales every compound drawable to a square twice the text size before the TextView places it.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧带图标的文字：图标按文字高度缩放后再显示。
 */
public class ScalableIconText extends TextView {

	public ScalableIconText(Context context) {
		super(context);
	}

	public ScalableIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScalableIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Side is the text size in pixels times two, truncated; a 36 px font gives 72 x 72 bounds.
		// All four positions get the same square, and null positions are passed on unchanged.
		int size = (int) (getTextSize() * 2);
		if (left != null) {
			left.setBounds(0, 0, size, size);
		}
		if (top != null) {
			top.setBounds(0, 0, size, size);
		}
		if (right != null) {
			right.setBounds(0, 0, size, size);
		}
		if (bottom != null) {
			bottom.setBounds(0, 0, size, size);
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
