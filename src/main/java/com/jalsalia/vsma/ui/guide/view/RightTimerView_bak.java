/*
 * SurfaceView form of the right ring. Each surfaceCreated callback starts a new DrawThread that
 * renders at most one frame of the a12 drawable with a grey arc cut out, then lowers mStartAngle
 * by 5. The thread locks the holder's canvas, draws the frame built by handleBit, and posts it in
 * a finally block. There is no loop or handler, so the arc changes only when the surface is
 * created again.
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
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.Utils;

public class RightTimerView_bak extends SurfaceView implements SurfaceHolder.Callback{

	private Bitmap bmp;
	private Paint mPaint;
	private int mWith;
	private int mHeight;
	/**
	 * Sweep in degrees, starting at 220 and decreasing by 5 for each frame a DrawThread renders.
	 */
	private float mStartAngle;
	private DrawThread mDrawThread;
	private Context mContext;
	private SurfaceHolder mHolder;
	
	public RightTimerView_bak(Context context) {
		super(context);
		mContext = context;
	}
	
	public RightTimerView_bak(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bmp = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.a12).copy(Bitmap.Config.ARGB_8888, true);
		mHeight = bmp.getHeight();
		mWith = bmp.getWidth();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStartAngle = 220;
		
		mHolder = getHolder(); // 获得surfaceHolder引用
        mHolder.addCallback(this);//回调接口
        // The thread is created here. A Thread can be started only once, so each
        // surfaceCreated call starts a freshly created one.
        mDrawThread = new DrawThread(mHolder); //创建一个绘图线程
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mDrawThread = new DrawThread(holder);
		mDrawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	
	private Bitmap handleBit() {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int _strokeWidth = Utils.px2dip(mContext,50);
		final float _pading = Utils.px2dip(mContext,40);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(_strokeWidth);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		mPaint.setColor(Color.parseColor("#999999"));

		// Each side is inset by _strokeWidth minus _pading, so the oval stays centred in the
		// bitmap.
		RectF oval = new RectF(_strokeWidth - _pading, _strokeWidth - _pading, mWith - _strokeWidth + _pading, mHeight - _strokeWidth + _pading);

		// The arc starts at 260 degrees. The SRC_OUT bitmap draw that follows cuts the arc out of
		// the image.
		canvas.drawArc(oval, 260, mStartAngle, false, mPaint);
		canvas.drawBitmap(bmp, 0, 0, mPaint);
		return output;
	}
	
	class DrawThread extends Thread {
		private SurfaceHolder holder;
		 
		 public DrawThread(SurfaceHolder holder) {
			 this.holder = holder;
		 }
		@Override
		public void run() {
		        Canvas c = null;
		        try {
		            // Locking on the shared holder serializes DrawThreads; the 6 ms sleep runs
		            // while the lock is held and before the canvas is posted.
		            synchronized (holder) {
		                c = holder.lockCanvas();
		                Bitmap b = handleBit();
		                mPaint.reset();
		                c.drawBitmap(b, 0, 0, mPaint);
		                mStartAngle = mStartAngle - 5;
		                Thread.sleep(6);
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        } finally {
		        	// Only a canvas that was actually locked is posted. If lockCanvas returned
		        	// null, drawBitmap threw, and the exception was printed above.
		        	if (c != null) {
		        		holder.unlockCanvasAndPost(c);
		        	}
		        }
		    }
	}
}
