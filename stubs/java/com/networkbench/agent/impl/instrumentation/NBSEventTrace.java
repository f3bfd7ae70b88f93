// Stand-in for NetworkBench (Tingyun) APM: com.networkbench.agent.impl.instrumentation.NBSEventTrace.
// Click and touch events are not traced.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public class NBSEventTrace {

	public static void onClickEvent(Object view) {
	}

	public static void onTouchEvent(View view, MotionEvent event) {
	}
}
