/*
 * Image view that spins a loading bitmap at its centre until a drawable is present. A Handler loop
 * adds 30 degrees every mDuration milliseconds and invalidates the view. onDraw either paints the
 * rotated bitmap or, once getDrawable is non-null, sets isImageSet, which ends the loop for good.
 * Attaching and detaching clear queued messages first, so only one loop runs at a time.
 */
package com.jalsalia.cart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalsalia.cart.R;

/**
 * 
 * @desc: 自定义等待加载图标（当imageview没有设置图片时，自动显示等待状态图标）
 */
public class CustomLoadingImageView extends ImageView {

	int mDuration;
	/**
	 * Current angle in degrees; it starts at 0 and the handler then keeps it between 30 and 360.
	 */
	float mDgree;
	Bitmap mBitmap;
	boolean isImageSet = false;
	Context mContext;
	/**
	 * Spinner loop: each message redraws, adds 30 degrees and reschedules itself. The loop ends
	 * for good once onDraw finds a drawable and sets isImageSet, and pauses while detached.
	 */
	Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getWindowToken is null while the view is detached, so the loop lapses then, and
			// onAttachedToWindow starts it again.
			if(!isImageSet && getWindowToken() != null){
				invalidate();//重绘
				mDgree += 30;
				// Example: 330 steps to 360 and stays, because the test is strictly greater; the
				// next step gives 390, which wraps to 30.
				if(mDgree>360){
					mDgree -= 360;
				}
				mHandle.sendEmptyMessageDelayed(0, mDuration);//每隔mDuration毫秒执行一次
			}
		}
	};
	
	public CustomLoadingImageView(Context context) {
		super(context);
		init(context);
	}
	public CustomLoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public CustomLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Drop any queued tick first, so reattaching cannot start a second loop alongside the
		// first.
		mHandle.removeMessages(0);
		if(!isImageSet){
			mHandle.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandle.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//已有图片，则不再转圈
		if(this.getDrawable()!=null){
			// This flag is never reset here, so removing the drawable later does not bring the
			// spinner back.
			isImageSet = true;
			return;
		}
		int width = this.getWidth();
		int height = this.getHeight();
		int count = canvas.getSaveCount();
		canvas.save();
		// Move the origin to the view centre so the rotation pivots there; offsetting by half the
		// bitmap's size then centres the bitmap.
		canvas.translate(width / 2, height / 2);
		canvas.rotate(mDgree);
		canvas.drawBitmap(mBitmap, - mBitmap.getWidth() / 2, -mBitmap.getHeight() / 2,null);
		// Restoring to the saved count undoes the translate and rotate before anything else draws.
		canvas.restoreToCount(count);
	}
	
	void init(Context ctx){
		this.mContext = ctx;
		// 50 ms per 30-degree step, so a full turn takes 12 steps, or 600 ms.
		this.mDuration = 50;
		this.mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_imageview_loading);
		// Queued during construction; when it is handled, it is dropped unless the view has been
		// attached by then.
		mHandle.sendEmptyMessage(0);
	}
}
