/*
 * TextView that can draw a horizontal line along its bottom edge, between the left and right
 * padding, switched by setDrawLine. The line starts in the text colour current at construction,
 * with a 2 dp stroke.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签页签：选中时在底部画一条横线。
 */
public class CustomUnderLineTextView extends TextView {

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mDrawLine;

	public CustomUnderLineTextView(Context context) {
		super(context);
		init();
	}

	public CustomUnderLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomUnderLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mLinePaint.setColor(getCurrentTextColor());
		// A 2 dp stroke, e.g. 6 px at density 3.
		mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * @param colorRes 横线的颜色资源
	 */
	public void setLineColor(int colorRes) {
		// Takes a colour resource id, not a colour value.
		mLinePaint.setColor(getResources().getColor(colorRes));
		invalidate();
	}

	public void setDrawLine(boolean drawLine) {
		mDrawLine = drawLine;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawLine) {
			// The stroke's centre sits half its width above the bottom so the whole line stays
			// inside the view; e.g. height 100 with stroke 6 gives y 97.
			float y = getHeight() - mLinePaint.getStrokeWidth() / 2;
			canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mLinePaint);
		}
	}
}
