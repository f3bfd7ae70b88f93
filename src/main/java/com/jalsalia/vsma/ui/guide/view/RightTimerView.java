/*
 * Plays a ring-shaped countdown over the a12 drawable: a grey arc starting at 200 degrees hides
 * part of the image and shrinks by 5 degrees per tick. startDraw starts a DrawThread that posts
 * message 1 every 8 ms. mHandler invalidates and lowers mStartAngle until it is 0, then interrupts
 * the thread. draw paints only while the animation flag is set and never calls super.draw, so
 * nothing appears before startDraw.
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

public class RightTimerView extends View {

	private Bitmap bmp;
	private Paint mPaint;
	private int mWith;
	private int mHeight;
	/**
	 * Starts at 230, so 46 ticks of 5 degrees reach exactly 0, after which the handler stops the
	 * worker.
	 */
	private float mStartAngle;
	private DrawThread mDrawThread;
	private boolean isStartAnimation;
	private Context mContext;
	private float mStrokeWidth;
	
	
	public RightTimerView(Context context) {
		super(context);
		mContext = context;
	}
	
	public RightTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bmp = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.a12).copy(Bitmap.Config.ARGB_8888, true);
		mHeight = bmp.getHeight();
		mWith = bmp.getWidth();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStartAngle = 230;
		
		isStartAnimation = false;
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// Displays wider than 1000 pixels get a 300 stroke and others get 150, before conversion
		// through Utils.px2dip.
		if (wm.getDefaultDisplay().getWidth() > 1000)
		{
			mStrokeWidth = 300;
		}
		else
		{
			mStrokeWidth = 150;
		}
		
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if (isStartAnimation) {
			// An angle of 0 still draws, and with a zero sweep no arc appears, so the last frame
			// shows the whole image.
			if (0 <= mStartAngle) {
				Bitmap b = handleBit();
				// Clears the SRC_OUT mode left on the shared paint by handleBit before the frame
				// is copied.
				mPaint.reset();
				canvas.drawBitmap(b, 0, 0, mPaint);
			} else {
				isStartAnimation = false;
			}
		}
		
		Log.d("wyq","draw right---canvas:"+canvas);
	}
	

	public void startDraw() {
			isStartAnimation = true;
			mDrawThread = new DrawThread();
			mDrawThread.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
		// Only the top and left are inset; the oval's right and bottom reach the bitmap edge.
		final float _pading = Utils.px2dip(mContext,10);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(_strokeWidth);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		mPaint.setColor(Color.parseColor("#999999"));

		RectF oval = new RectF(_pading, _pading, mWith, mHeight);

		// The sweep is used as is, with no minimum, and the following SRC_OUT bitmap draw keeps
		// the image only outside the arc.
		canvas.drawArc(oval, 200, mStartAngle, false, mPaint);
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
				if (mStartAngle > 0) {
					Log.d("wyq", "handleMessage right---mStartAngle1:"+mStartAngle);
					// invalidate only schedules the draw, which then sees the angle after this
					// subtraction, so the first tick draws with 225.
					invalidate();
					mStartAngle = mStartAngle - 5;
				} else {
					if (null != mDrawThread && mDrawThread.isAlive()) {
						mDrawThread.interrupt();
						mDrawThread = null;
					}
				}
			}
		}
	};

}
