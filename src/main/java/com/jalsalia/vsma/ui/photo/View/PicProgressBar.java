/*
 * Draws a small centred pie-style progress indicator: a filled background disc plus a filled wedge
 * whose sweep follows the progress, shown only between startDownLoad and stopDownLoad. Progress
 * arrives either as a fraction through setPercent or as setMax followed by setProgress, and is
 * kept internally in degrees. onLayout sizes the disc to a twentieth of the shorter side, and a
 * background thread started on attach pulses the wedge's alpha until the view is detached.
 */
package com.jalsalia.vsma.ui.photo.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 下载圆形进度条
 * 1.是否进行下载动画
 * 2.设置最大值
 * 3.设置进度值
 */
public class PicProgressBar extends View {
	Paint paint_progress;
	Paint paint_progress_bg;
	/**
	 * Total and current counts used only to form the progress fraction in setProgress.
	 */
	long pic_size,current_size;
	int view_width,view_height;
	/**
	 * Bounds for drawArc, rebuilt in onLayout from the current size and radius.
	 */
	RectF rect_cycle;
	
	final int white_paint_progress_color=0xFFE0E0E0;
	final int white_paint_progress_bg_color=0xD9F0F0F0;
	final int black_paint_progress_color=0xFF333333;
	final int black_paint_progress_bg_color=0xD9222222;
	
	int paint_progress_bg_color;
	int paint_progress_color;
	
	/**
	 * Replaces both Paint objects rather than recolouring them, so any alpha set by the pulse
	 * thread is dropped; the thread uses the new wedge paint on its next tick.
	 */
	public void setNightModel() {
		paint_progress_color = black_paint_progress_color;
		paint_progress_bg_color = black_paint_progress_bg_color;
		
		paint_progress = new Paint();
		paint_progress.setStyle(Paint.Style.FILL);
		paint_progress.setAntiAlias(true);
		paint_progress.setColor(paint_progress_color);
		
		paint_progress_bg = new Paint();
		paint_progress_bg.setStyle(Paint.Style.FILL);
		paint_progress_bg.setAntiAlias(true);
		paint_progress_bg.setColor(paint_progress_bg_color);
	}
	
	public PicProgressBar(Context context) {
		this(context, null);
	}

	public PicProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	void initPaints() {
		paint_progress_color = white_paint_progress_color;
		paint_progress_bg_color = white_paint_progress_bg_color;
		
		paint_progress = new Paint();
		paint_progress.setStyle(Paint.Style.FILL);
		paint_progress.setAntiAlias(true);
		paint_progress.setColor(paint_progress_color);
		
		paint_progress_bg = new Paint();
		paint_progress_bg.setStyle(Paint.Style.FILL);
		paint_progress_bg.setAntiAlias(true);
		paint_progress_bg.setColor(paint_progress_bg_color);
	}
	
	/**
	 * Square around the centre with half-side equal to the radius; e.g. a 400x300 view gives
	 * radius 300/20 = 15 and bounds (185,135)-(215,165).
	 */
	void initCycle() {
		rect_cycle = new RectF(view_width/2 - progress_cycle_height, view_height/2 - progress_cycle_height,
				view_width/2 + progress_cycle_height, view_height/2 + progress_cycle_height);
	}
	
	int N = 20;
	int progress_cycle_height = 20;
	int progress_height = 20;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isDownLoading) {
			canvas.drawCircle(view_width/2, view_height/2, progress_cycle_height, paint_progress_bg);
			// Starts at 0 degrees (three o'clock) and sweeps clockwise by percent degrees;
			// useCenter true closes the arc into a wedge.
			canvas.drawArc(rect_cycle, 0, percent, true, paint_progress);
		}
	}

	DownloadingAnim anim;
	boolean isDownLoading = false;
	float  anim_percent;

	float percent = 0;

	/**
	 * 设置进度
	 *
	 * @param percent 0.0f - 1.0f
	 */
	public void setPercent(float percent) {
		// Stored as degrees, e.g. 0.25 becomes 90; getPercent divides by 360 to give the fraction
		// back.
		this.percent = percent * 360;
		postInvalidate();
	}

	public float getPercent() {
		return this.percent / 360;
	}

	public void setMax(long size) {
		pic_size = size;
		postInvalidate();
	}

	public void setProgress(long current) {
		current_size = current;
		// pic_size must be non-zero; e.g. current 50 with max 100 gives 0.5, a 180 degree wedge.
		setPercent(current_size / (float) pic_size);
		postInvalidate();
	}

	public void startDownLoad() {
		isDownLoading = true;
		postInvalidate();
	}

	public void stopDownLoad() {
		isDownLoading = false;
		postInvalidate();
	}

	/**
	 * Alpha ramps from 205 down to 125 and back in steps of 2 every 20 ms (40 steps, about 800 ms
	 * each way), then holds for two 500 ms sleeps before the next cycle.
	 */
	class DownloadingAnim extends Thread {
		boolean isAnim = true;

		final int delay_shortwait = 20;
		final int delay_longwait = 500;

		@Override
		public void run() {
			int alpha = 205;
			boolean isSub = true;
			boolean isWait = false;

			int waitTimes = 0;

			while (isAnim) {
				if (isWait) {
					waitTimes++;
					// waitTimes reaches 2 on the second paused pass, so the hold is two sleeps in
					// total.
					if (waitTimes == 2)
						isWait = false;
					try {
						Thread.sleep(delay_longwait);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if(isSub)
					alpha -= 2;
				else
					alpha += 2;
				if(alpha <= 125 && isSub)
					isSub = false;
				else if(alpha >= 205 && !isSub) {
					isSub = true;
					isWait = true;
					waitTimes = 0;
				}

				paint_progress.setAlpha(alpha);
				postInvalidate();

				try {
					Thread.sleep(delay_shortwait);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Restores full opacity once close has ended the loop.
			paint_progress.setAlpha(255);
			postInvalidate();
		}

		public void close() {
			isAnim = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		view_width = right - left;
		view_height = bottom - top;
		Log.i("test","ZakerProgressBar onLayout view_width: " + view_width + " view_height: " + view_height);

		// The radius comes from the shorter side so the disc fits in both directions.
		if(view_width > view_height)
			progress_cycle_height = view_height / N;
		else
			progress_cycle_height = view_width / N;

		initCycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Stops a thread left from an earlier attach so only one thread pulses the paint.
		if(anim != null)
			anim.close();

		anim = new DownloadingAnim();
		anim.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if(anim != null)
			anim.close();
	}
}
