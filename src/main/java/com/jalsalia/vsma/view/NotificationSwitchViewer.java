/*
 * Draws a slide switch from an on or off background bitmap and a knob that follows the finger
 * while dragging. setImageResource must run before the view is measured or drawn, because
 * onMeasure and onDraw read the bitmaps and rects it builds. onTouch tracks the finger in currentX
 * and isSlipping, and onDraw reads those fields to place the knob. On release, isSwitch is set
 * from which half the finger lifted in, and the registered NotificationListener is called only
 * when the state changed.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class NotificationSwitchViewer extends View implements View.OnTouchListener {  
      
    private Bitmap switch_on_Bkg;  //开关打开时背景  
    private Bitmap switch_off_Bkg;//开关关闭时背景  
       
    private Bitmap slip_Btn;//开关中间的小圆点  
       
    private Rect on_Rect;//开关打开状态下小圆点active区域  
    private Rect off_Rect;//开关关闭状态下小圆点active区域  
       
    /**
     * Set by onClick, and checked before onTouch calls the listener.
     */
    private boolean isSwitchListener = false;//用来判断是否已经开通监听事件  
    private boolean isSlipping = false;  
    private boolean isSwitch = false;  
       
    private float currentX;//用户当前触屏位置  
    private float previousX;//用户滑动时手指初始触屏位置  
    private float originalPoint; //小圆点初始位置  
    
    private NotificationListener notificationListener;  
      
    public NotificationSwitchViewer(Context context,AttributeSet attrs) {  
        super(context,attrs);  
        setOnTouchListener(this);  
    }  
    public NotificationSwitchViewer(Context context){  
        super(context);  
        setOnTouchListener(this);  
    }   
      
    /**
     * Decodes the three drawables and scales them to device pixels, adding 0.5 to round.
     * Backgrounds become 80x40 dp and the knob a 40 dp square, so at density 2.0 that is 160x80 px
     * and 80x80 px.
     */
    public void setImageResource(int switch_on,int switch_off, int slip_BTN){  
        float scale = getResources().getDisplayMetrics().density;
        switch_on_Bkg = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), switch_on);  
    	final int index_height = (int) (40 * scale + 0.5f); 
    	final int index_width = (int) (80 * scale + 0.5f); 
        switch_on_Bkg = Bitmap.createScaledBitmap(switch_on_Bkg, index_width, index_height, true);
        switch_off_Bkg = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), switch_off);
        switch_off_Bkg = Bitmap.createScaledBitmap(switch_off_Bkg, index_width, index_height, true);
        slip_Btn = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), slip_BTN);
        slip_Btn = Bitmap.createScaledBitmap(slip_Btn, index_height, index_height, true);
        // Knob slot at the right end for on and at the left end for off; with the sizes above, the
        // on slot starts at 160 - 80 = 80 px.
        on_Rect = new Rect(switch_off_Bkg.getWidth()-slip_Btn.getWidth(),0,switch_off_Bkg.getWidth(), slip_Btn.getHeight());  
        off_Rect = new Rect(0,0,slip_Btn.getWidth(),slip_Btn.getHeight());  
        
        
    }  
    
   /**
    * Changes the state without invalidating, so the view only shows it on its next redraw;
    * updateSwitchState also redraws.
    */
   public void setSwitchState(boolean is_Switch) {
	   isSwitch = is_Switch;
   }
   
   public boolean getSwitchState() {
	   return isSwitch;
   }
      //设置按钮状态  
    public void updateSwitchState(boolean is_Switch ){  
        isSwitch = is_Switch;  
        invalidate();  
    }  

    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        Matrix matrix = new Matrix();  
        Paint paint = new Paint();  
        //根据开关状态设置滑块的位置  
        if(isSwitch){  
            originalPoint = on_Rect.left;  
            //画出打开时的状态  
            canvas.drawBitmap(switch_on_Bkg, matrix, paint);  
        }else{  
            originalPoint = off_Rect.left;  
            //画出关闭时的状态  
            canvas.drawBitmap(switch_off_Bkg, matrix, paint);  
        }  

        // While dragging, the knob is centred on the finger, or pinned to the right end once the
        // finger passes the background width. Otherwise it sits in the slot for the current state.
        if(isSlipping){  
            //这里是滑动时小圆点的位置  
            if(currentX>switch_on_Bkg.getWidth()){  
                originalPoint = switch_on_Bkg.getWidth()-slip_Btn.getWidth();  
            }else{  
                originalPoint = currentX-slip_Btn.getWidth()/2;  
            }  
        }else{  
            if(isSwitch){  
                originalPoint = on_Rect.left;  
            }else{  
                originalPoint = off_Rect.left;  
            }  
        }  
        //对位置进行异常判断  
        if(originalPoint<0){  
            originalPoint = 0;  
        }else if(originalPoint>switch_on_Bkg.getWidth()-slip_Btn.getWidth()){  
            originalPoint = switch_on_Bkg.getWidth()-slip_Btn.getWidth();  
        }  

        //画出滑块  
        canvas.drawBitmap(slip_Btn, originalPoint, 0, paint);  

    }  

    /**
     * Ignores the parent's constraints and takes the background bitmap's size.
     */
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        //设置该控件报的大小  
        setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());  
    }  

      //为切换按钮设置监听器  
    public void onClick(NotificationListener listener){  
        notificationListener = listener;  
        isSwitchListener = true;  
    }  
    @Override  
    public boolean onTouch(View v, MotionEvent event) {  
        NBSEventTrace.onTouchEvent(v, event);
    	//根据动作来设置滑块状态  
        switch (event.getAction()) {  
            case MotionEvent.ACTION_MOVE:  
                currentX = event.getX();  
                break;  
            case MotionEvent.ACTION_DOWN:// 滑动  
                // A press outside the background bitmap returns false, so the gesture is not
                // consumed and no slide starts.
                if (event.getX() > switch_on_Bkg.getWidth()  
                        || event.getY() > switch_on_Bkg.getHeight())  
                    return false;  
                isSlipping = true;  
                previousX = event.getX();  
                currentX = previousX;  
                break;
            case MotionEvent.ACTION_UP:  
                isSlipping = false;  
                boolean lastState = isSwitch;  
                //根据滑动的位置来设置 
                isSwitch = event.getX() >= (switch_on_Bkg.getWidth() / 2);  
                //如果设置了监听器,则调用此方法  
                if(isSwitchListener&&(lastState!=isSwitch)){  
                    notificationListener.onSwitched(this, isSwitch);  
                }  
                break;  
            default:  
                break;  
        }  
        //重新绘制控件  
        invalidate();  
        return true;  
    }  

}
