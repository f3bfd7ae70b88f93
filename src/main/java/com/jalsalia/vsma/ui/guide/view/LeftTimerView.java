/*
 * Draws a ring-shaped countdown that uncovers the a11 drawable as a grey arc shrinks. startDraw
 * starts a DrawThread that posts message 1 to mHandler every 8 ms. The handler runs on the looper
 * of the thread that built the view. It invalidates and lowers mStartAngle by 5 until the angle
 * reaches 0, then interrupts the thread. Each draw call rebuilds the frame in handleBit from the
 * current angle, and the worker only posts messages and never touches the angle.
 */
package com.jalsalia.vsma.ui.guide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.Utils;

public class LeftTimerView extends View {

	private Bitmap bmp;
	private Paint mPaint;
	private int mWith;
	private int mHeight;
	/**
	 * Sweep of the covering arc in degrees. It starts at 220 and falls by 5 per handled tick, so
	 * it reaches 0 after 44 ticks, about 352 ms or more at the 8 ms posting rate.
	 */
	private float mStartAngle;
	private boolean isStartAnimation;
	private DrawThread mDrawThread;
	private float mStrokeWidth;
	private Context mContext;
	
	
	public LeftTimerView(Context context) {
		super(context);
		mContext = context;
	}
	
	public LeftTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bmp = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.a11).copy(Bitmap.Config.ARGB_8888, true);
		mHeight = bmp.getHeight();
		mWith = bmp.getWidth();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStartAngle = 220;
		isStartAnimation = false;
		
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Displays wider than 1000 pixels get a 250 stroke and others get 150, both passed through
		// Utils.px2dip when drawn.
		if (wm.getDefaultDisplay().getWidth() > 1000)
		{
			mStrokeWidth = 250;
		}
		else
		{
			mStrokeWidth = 150;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		Log.d("wyq","draw left---mStartAngle:"+mStartAngle);
		// An angle at or above 0 clears the flag on the first frame, and a negative angle is
		// lifted to 1. The frame below is drawn whether or not the flag is set, and super.draw is
		// not called, so only the composed bitmap appears.
		if (isStartAnimation) {
			if (0 > mStartAngle) {
				mStartAngle = 1;
			} else {
				isStartAnimation = false;
			}
		}
		
		Bitmap b = handleBit();
		// handleBit leaves a SRC_OUT xfermode on the shared paint; reset clears it so the finished
		// frame is copied normally.
		mPaint.reset();
		canvas.drawBitmap(b, 0, 0, mPaint);
	}

	public void startDraw() {
			isStartAnimation = true;
			mDrawThread = new DrawThread();
			mDrawThread.start();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored and the view always takes the bitmap's own size.
		int height = bmp.getHeight();
		int with = bmp.getWidth();
		setMeasuredDimension(with, height);
	}
	
	private Bitmap handleBit() {
		Log.d("wyq","handleBit---mStartAngle:"+mStartAngle);
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int _strokeWidth = Utils.px2dip(mContext, mStrokeWidth);
		final float _pading = Utils.px2dip(mContext,45);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(_strokeWidth);
		// With SRC_OUT the arc lands alone on the empty bitmap, and the drawable drawn next keeps
		// its pixels only where the arc is absent, so the arc cuts a transparent hole in the
		// image.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		mPaint.setColor(Color.parseColor("#999999"));

		RectF oval = new RectF(_pading, _pading, mWith, mHeight);
		float sweep = mStartAngle;
		// A zero sweep is raised to 1 degree, so the last frame at angle 0 still shows a 1-degree
		// arc.
		if (sweep < 1) {
			sweep = 1;
		}
		// The arc starts at 110 degrees, measured clockwise from 3 o'clock. The oval is inset by
		// _pading only on the top and left.
		canvas.drawArc(oval, 110, sweep, false, mPaint);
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
					// An interrupt during this sleep throws InterruptedException and returns; an
					// interrupt between sleeps is caught by the loop condition instead.
					Thread.sleep(8);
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
				// invalidate only schedules a draw, which then sees the decremented angle, so the
				// first tick draws with 215.
				if (mStartAngle > 0) {
					Log.d("wyq", "handleMessage left0---mStartAngle1:"+mStartAngle);
					invalidate();
					mStartAngle = mStartAngle - 5;
				} else {
					Log.d("wyq", "handleMessage left1---mStartAngle1:"+mStartAngle);
					// Ticks queued before the interrupt still arrive here; the null check and the
					// reset to null make the stop happen once.
					if (null != mDrawThread && mDrawThread.isAlive()) {
						Log.d("wyq", "handleMessage left2---mStartAngle1:"+mStartAngle);
						mDrawThread.interrupt();
						mDrawThread = null;
					}
				}
			}
		}
	};

}
