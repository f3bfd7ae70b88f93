/*
 * A view that reveals a bitmap by shrinking a grey arc over it. startDraw sets the animation flag
 * and starts a worker thread that posts a message to mHandler about every 2 ms. Each message
 * invalidates the view and raises mStartAngle by 2 from -360 toward 0. draw then paints a frame
 * built by handleBit, where the arc hides the bitmap. At 0 the handler interrupts the thread and
 * calls the listener. Only the two-argument constructor loads bmp, which onMeasure and handleBit
 * read.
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

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.guide.interfaces.AnimFinishListener;
import com.jalsalia.vsma.util.Utils;

public class TimerBgView extends View {

    private Bitmap bmp;
    private Paint mPaint;
    private float mStartAngle;
    private Context mContext;
    private DrawThread mDrawThread;
    private int mHeight;
    private int mWith;
    private boolean isStartAnimation;
    private AnimFinishListener mAnimFinishListener;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The angle reaches 0 after 180 messages, since -360 + 180 × 2 = 0.
            if (msg.what == 1) {
                if (mStartAngle < 0) {
                    Log.d("wyq", "handleMessage" + " TimerBgView1" + "---" + "mStartAngle:" + mStartAngle);
                    invalidate();
                    mStartAngle += 2;
                } else {
                    // Setting mDrawThread to null means the listener fires once, and later queued
                    // messages do nothing. setAnimFinishListener must be called before this point.
                    if (mDrawThread != null && mDrawThread.isAlive()) {
                        mDrawThread.interrupt();
                        mDrawThread = null;
                        mAnimFinishListener.onAnimFinish(true);
                    }
                }
            }
        }
    };

    public TimerBgView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TimerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The decoded resource is copied into a mutable ARGB_8888 bitmap.
        bmp = NBSBitmapFactoryInstrumentation
            .decodeResource(this.getResources(), R.drawable.a16).copy(Bitmap.Config.ARGB_8888, true);

        mHeight = bmp.getHeight();
        mWith = bmp.getWidth();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a start of -360, the first frame's arc covers the full circle.
        mStartAngle = -360;
        isStartAnimation = false;
    }

    @Override
    public void draw(Canvas canvas) {

        if (isStartAnimation) {
            if (mStartAngle <= 0) {
                Bitmap tempBit = handleBit();
                // The reset clears the stroke and transfer mode set in handleBit, so the finished
                // frame is drawn plainly.
                mPaint.reset();
                canvas.drawBitmap(tempBit, 0, 0, mPaint);
            } else {
                isStartAnimation = false;
            }
        }
        Log.d("wyq", "draw" + " TimerBgView1" + "---" + "canvas:" + canvas);
    }

    public void startDraw() {
        isStartAnimation = true;
        mDrawThread = new DrawThread();
        mDrawThread.start();
    }

    public void setAnimFinishListener(AnimFinishListener mAnimFinishListener) {
        this.mAnimFinishListener = mAnimFinishListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the bitmap alone, and the measure specs are ignored.
        int height = bmp.getHeight();
        int width = bmp.getWidth();
        setMeasuredDimension(width, height);
    }

    private Bitmap handleBit() {
        Log.d("wyq", "handleBit" + "---" + "TimerBgView1" + ":" + mStartAngle);

        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int strokeWidth = Utils.dip2px(mContext, 25);
        float borderWidth = Utils.dip2px(mContext, 1);

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        // SRC_OUT keeps the source only where the destination is empty. The arc lands on a blank
        // canvas, so it is drawn. The bitmap drawn after it is then cut out wherever the arc lies.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mPaint.setColor(Color.parseColor("#999999"));

        RectF oval = new RectF(0, 0, mWith, mHeight);

        // The arc starts at 250 degrees and has a negative sweep. For example, -300 covers 300
        // degrees counterclockwise, and the sweep shrinks as the angle rises.
        canvas.drawArc(oval, 250, mStartAngle, false, mPaint);

        canvas.drawBitmap(bmp, 0, 0, mPaint);

        return output;
    }

    class DrawThread extends Thread {

        @Override
        public void run() {
            // An interrupt during sleep throws, which clears the flag, so the catch's break is
            // what ends the loop.
            while (!this.currentThread().isInterrupted()) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

        }
    }
}
