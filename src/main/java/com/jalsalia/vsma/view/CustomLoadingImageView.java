/*
 * While no drawable is set, the view spins a loading bitmap around its centre. A Handler loop adds
 * 30 degrees every mDuration milliseconds and invalidates, so a full turn takes twelve ticks. The
 * first onDraw that finds a drawable sets isImageSet, and the next tick then ends the loop.
 * Detaching removes pending ticks. Re-attaching restarts the loop only if no image has been seen.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.jalsalia.vsma.R;

public class CustomLoadingImageView extends ImageView{
	
	/**
	 * Rotation in degrees, stepped by 30 per tick. Once it passes 360 it wraps, so 390 becomes 30.
	 */
	float mDgree; 
	int mDuration;

	Bitmap mBitmap;
	Context mContext;
	boolean isImageSet = false;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!isImageSet){
			// Clearing pending ticks before sending one keeps a single loop running; two loops
			// would spin the bitmap twice as fast.
			mHandle.removeMessages(0);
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
		if(getDrawable() != null)
			isImageSet = true;
		else{
			int w = getWidth();
			int h = getHeight();
			// The save count is taken before save(), so restoreToCount undoes the translate and
			// rotate even if more saves were made.
			int d = canvas.getSaveCount();
			canvas.save();
			canvas.translate( w/2,h/2);
			canvas.rotate( mDgree);
			// Drawn at minus half its size after moving to the centre, so the bitmap rotates about
			// its own middle.
			canvas.drawBitmap( mBitmap, -mBitmap.getWidth()/2, -mBitmap.getHeight()/2, null);
			canvas.restoreToCount( d  );
		}
	}
	
	public CustomLoadingImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init( context );
	}

	public CustomLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context );
	}

	public CustomLoadingImageView(Context context) {
		super(context);
		init( context );
	}

	void init( Context ctx ){
		mContext = ctx;
		mDuration = mContext.getResources().getInteger(R.integer.progress_bar_animation_duration);
		mBitmap = NBSBitmapFactoryInstrumentation.decodeResource( mContext.getResources() , R.drawable.default_image_loading );
		// Starts the spin loop; a tick before the view is attached ends it, and onAttachedToWindow
		// starts it again. The handler field is already set here, because field initializers
		// run before the constructor body.
		mHandle.sendEmptyMessage(0);	
	}
	
	/**
	 * The Handler is bound to the looper of the thread that builds the view. A tick with no window
	 * token means the view is detached; it draws nothing and schedules no further tick.
	 */
	Handler mHandle = new Handler(){
        public void handleMessage(Message msg) { 
        	if(!isImageSet && getWindowToken() != null){
         	invalidate();//更新显示
            mDgree += 30.0f;    //设置每次旋转的角度 
            if( mDgree > 360.0f )//设置如果旋转到360度的情况 
                mDgree -= 360f; 
            this.sendEmptyMessageDelayed(0, mDuration );//每隔 mDuration 毫秒更新一下 
        	}
        };
	};

}
