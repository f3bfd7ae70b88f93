/*
 * LinearLayout that keeps a touch gesture for its children. On a down event it asks its ancestors
 * not to intercept, and on an up event it lifts that request, while never intercepting anything
 * itself. Its onTouch callback reports each event to the NBSEventTrace agent and consumes it.
 */
package com.jalsalia.vsma.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

@TargetApi(11)
public class NotificationLayout extends LinearLayout implements View.OnTouchListener{

	public NotificationLayout(Context context) {
		super(context);
	}
	
	public NotificationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NotificationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按下时通知父控件不要拦截事件，抬起时恢复
        int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: 
			// The request passes up the parent chain, so a scrolling ancestor will not take the
			// later moves of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
		default:
			break;
		}
        // Returning false lets every event pass on to the children.
        return false;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		NBSEventTrace.onTouchEvent(v, event);
		event.getAction();
		return true;
	}
}
