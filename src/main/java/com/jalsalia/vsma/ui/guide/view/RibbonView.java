/*
 * Reveals the b3 drawable from the middle outward. Two grey rectangles cover [0, mLeftStart] and
 * [mRightStart, width], and both edges start at the centre, so the image is hidden at first.
 * startDraw starts a DrawThread that posts message 1 every 15 ms. mHandler moves the left edge
 * down and the right edge up by the same step and invalidates. When the left edge is 0, it
 * finishes the animation; draw composes the cover only while the animation flag is set, then calls
 * super.draw.
 */
package com.jalsalia.vsma.ui.guide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.guide.interfaces.AnimFinishListener;

public class RibbonView extends View {

	private Bitmap bmp;
	private Paint mPaint;
	private int mWith;
	private int mHeight;
	/**
	 * Inner edges of the two covers. They move by equal amounts, toward 0 and toward mWith, so
	 * they stay symmetric about the centre until the clamp.
	 */
	private float mRightStart;
	private float mLeftStart;
	private Context mContext;
	private DrawThread mDrawThread;
	private boolean isStartAnimation;
	private AnimFinishListener mAnimFinishListener;
	
	
	public RibbonView(Context context) {
		super(context);
		mContext = context;
	}
	
	public RibbonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bmp = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.b3).copy(Bitmap.Config.ARGB_8888, true);
		mHeight = bmp.getHeight();
		mWith = bmp.getWidth();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRightStart = mLeftStart = mWith/2;
		
		isStartAnimation = false;
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if (isStartAnimation) {
			// The cast truncates toward 0, and the handler clamps at 0, so the final frame is
			// drawn with an empty left cover.
			if ((int)mLeftStart >= 0) {
				Bitmap b = handleBit();
				mPaint.reset();
				canvas.drawBitmap(b, 0, 0, mPaint);
			} else {
				isStartAnimation = false;
			}
		}
		super.draw(canvas);
	}
	
	public void setAnimFinishListener(AnimFinishListener animFinishListener) {
		mAnimFinishListener = animFinishListener;
	}
	
	public void startDraw() {
			isStartAnimation = true;
			mDrawThread = new DrawThread();
			mDrawThread.start();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(bmp.getHeight());
		int with = MeasureSpec.getSize(bmp.getWidth());
		setMeasuredDimension(with, height);
	}

	private Bitmap handleBit() {
		Log.d("wyq","RibbonView handleBit mRightStart:"+mRightStart);
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// The paint was reset by the previous draw, so it fills with the default style. SRC_OUT
		// keeps the drawable drawn last only outside the rectangles.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		mPaint.setColor(Color.parseColor("#999999"));
		canvas.drawRect(0, 0, mLeftStart, mHeight, mPaint);
		mPaint.setColor(Color.parseColor("#666666"));
		canvas.drawRect(mRightStart, 0, mWith, mHeight, mPaint);
		canvas.drawBitmap(bmp, 0, 0, mPaint);
		return output;
	}
	
	
	class DrawThread extends Thread {

		@Override
		public void run() {
			// Any failure ends the animation thread
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					// This loop never stops itself; only the handler's interrupt or an exception
					// ends it.
					Thread.sleep(15);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if ((int) mLeftStart > 0) {
					// Trace for a 198-pixel image: both edges start at 99, and after 19 steps of 5
					// they are at 4 and 194. The step of 4 then lands them on exactly 0 and 198.
					// With a centre of 98, the step from 3 gives -2, which is clamped to 0, while
					// the right edge still moves to 198.
					if ((int) mLeftStart == 4) {
						mLeftStart = mLeftStart - 4;
						mRightStart = mRightStart + 4;
					} else {
						mLeftStart = mLeftStart - 5;
						mRightStart = mRightStart + 5;
					}
					
					if ((int)mLeftStart < 0) {
						mLeftStart = 0;
					}
					invalidate();
				} else if (null != mDrawThread) {
					// setAnimFinishListener must be called before startDraw. onAnimFinish(true)
					// fires on the first message that arrives once the left edge is 0; messages
					// queued before the interrupt are then ignored.
					mAnimFinishListener.onAnimFinish(true);
					if (null != mDrawThread && mDrawThread.isAlive()) {
						mDrawThread.interrupt();
						mDrawThread = null;
					}
				}
			}
		}
	};
}
