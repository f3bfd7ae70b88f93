/*
 * Draws the normal TextView content, then strokes one diagonal line across it: red by default, or
 * white once setWhite has been called. onDraw takes the line's insets and stroke width from dip
 * values through Utils.dip2px.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsalia.vsma.util.Utils;

/**
 * 带斜删除线的文本
 */
public class RedDeleteTextView extends TextView {
	Context mContext;
	boolean isRed = true;

	public RedDeleteTextView(Context context) {
		super(context);
		mContext = context;
	}

	public RedDeleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public RedDeleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * This switches the line to white for good, since nothing sets isRed back to true. invalidate
	 * makes the change show on the next draw.
	 */
	public void setWhite() {
		isRed = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		int offset1 = Utils.dip2px(mContext, 4);
		int offset2 = Utils.dip2px(mContext, 3);
		
		Paint paint = new Paint();  
		paint.setAntiAlias(true); 
		paint.setStyle(Paint.Style.STROKE);
		if(isRed){
			paint.setColor(Color.RED);  
		}else{
			paint.setColor(Color.WHITE);
		}
		paint.setStrokeWidth(Utils.dip2px(mContext, 1.5f));
		// The line runs from the left edge offset1 above the bottom up to the right edge offset2
		// below the top. For example, if the offsets come out as 4px and 3px on a 40px-high view,
		// it goes from (0,36) to (width,3).
		canvas.drawLine(0, getHeight()-offset1, getWidth() , offset2 , paint); 

		canvas.restore();
	}
}
