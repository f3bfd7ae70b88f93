/*
 * Reveals the b1 drawable from the top down by covering a strip of height mLeftStart with two grey
 * rectangles and shrinking that strip to 0. startDraw starts a DrawThread that posts message 1
 * every 15 ms. mHandler lowers mLeftStart, invalidates, and reports completion to the
 * PlantFinishListener. The worker returns by itself once it sees the value at 0. draw composes the
 * cover over the image only while the animation flag is set, then calls super.draw; the listener
 * is used without a null check, so setAnimFinishListener must come before the strip reaches 0.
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
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.guide.interfaces.PlantFinishListener;
import com.jalsalia.vsma.util.Utils;

public class PlantView extends View {
	private Bitmap bmp;
	private Paint mPaint;
	private int mWith;
	private int mHeight;
	/**
	 * Height of the covered strip. It starts at half the bitmap width using integer division, for
	 * example 100 for a 200-pixel-wide image.
	 */
	private float mLeftStart;
	private Context mContext;
	private DrawThread mDrawThread;
	private boolean isStartAnimation;
	private PlantFinishListener mFinishListener;
	
	public PlantView(Context context) {
		super(context);
		mContext = context;
	}
	
	public PlantView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bmp = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.b1).copy(Bitmap.Config.ARGB_8888, true);
		mHeight = bmp.getHeight();
		mWith = bmp.getWidth();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLeftStart = mWith/2;
		
		isStartAnimation = false;
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if (isStartAnimation) {
			// A strip of 0 still passes this test, so the final frame shows the whole image with
			// an empty cover.
			if (mLeftStart >= 0) {
				Bitmap b = handleBit();
				mPaint.reset();
				canvas.drawBitmap(b, 0, 0, mPaint);
			} else {
				isStartAnimation = false;
			}
		}
		super.draw(canvas);
	}
	
	public void setAnimFinishListener(PlantFinishListener animFinishListener) {
		mFinishListener = animFinishListener;
	}
	
	public void startDraw() {
			isStartAnimation = true;
			mDrawThread = new DrawThread();
			mDrawThread.start();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec.getSize only masks off the mode bits, so ordinary bitmap sizes pass through
		// unchanged and the parent's specs are ignored.
		int height = MeasureSpec.getSize(bmp.getHeight());
		int with = MeasureSpec.getSize(bmp.getWidth());
		setMeasuredDimension(with, height);
	}

	private Bitmap handleBit() {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// SRC_OUT draws the rectangles alone on the empty bitmap, then keeps the drawable's pixels
		// only outside them, so the covered strip becomes transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		mPaint.setColor(Color.parseColor("#999999"));

		final int _strokeWidth = Utils.px2dip(mContext, 100);

		mPaint.setStrokeWidth(_strokeWidth);
		mPaint.setColor(Color.parseColor("#999999"));
		// The two halves use different greys, but both span from y 0 to y mLeftStart.
		canvas.drawRect(0, 0, mWith/2, mLeftStart, mPaint);
		mPaint.setColor(Color.parseColor("#666666"));
		canvas.drawRect(mWith/2, 0, mWith, mLeftStart, mPaint);
		canvas.drawBitmap(bmp, 0, 0, mPaint);
		return output;
	}
	
	class DrawThread extends Thread {

		@Override
		public void run() {
			// Stops once the animation reaches zero or on any failure
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					Thread.sleep(15);
					// This check runs after the sleep, which gives the handler time to process the
					// tick just sent; at 0 the worker exits without waiting for an interrupt.
					if ((int) mLeftStart == 0) {
						return ;
					}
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
					// Trace for a 198-pixel image: the strip goes 99, 94, and so on down to 4
					// after 19 ticks, then this branch lands it on exactly 0. With a start of 98,
					// the step from 3 gives -2, and the clamp below sets 0.
					if ((int) mLeftStart == 4) {
						mLeftStart = mLeftStart - 4;
					} else {
						mLeftStart = mLeftStart - 5;
					}
					
					if ((int)mLeftStart <= 0) {
						mLeftStart = 0;
					}
					// The finish callback fires on the tick that reaches 0. Any tick handled after
					// that goes through the else branch and calls it again.
					if ((int) mLeftStart == 0) {
						mFinishListener.onPlantAnimFinish();
					}
					invalidate();
				} else {
					mFinishListener.onPlantAnimFinish();
					// Stops the worker once; later ticks find mDrawThread null and skip this
					// block.
					if (null != mDrawThread && mDrawThread.isAlive()) {
						mDrawThread.interrupt();
						mDrawThread = null;
					}
				}
			}
		}
	};
}
