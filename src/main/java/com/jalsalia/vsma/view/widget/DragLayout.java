/*
 * RelativeLayout in which a child added while the public isAddChildView flag is set becomes
 * draggable. addView clears the flag after one child, records that child, and gives it a touch
 * listener that moves it by changing its margins, clamped so it stays inside the layout. The
 * removal methods remove only recorded children.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可在其中拖动标签的 RelativeLayout。addView 前把 isAddChildView 设为 true，
 * 加入的视图即成为可拖动的子视图（不会拖出边界）；removeChildView / removeAllChildView 只移除这些子视图，
 * 布局里原有的视图保留。
 */
public class DragLayout extends RelativeLayout {

	public boolean isAddChildView = false;

	private final List<View> childViews = new ArrayList<View>();

	public DragLayout(Context context) {
		super(context);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The flag is one-shot: it is reset here, so only the next added view is registered and it
		// must be set again before each one.
		if (isAddChildView) {
			isAddChildView = false;
			childViews.add(child);
			child.setOnTouchListener(new DragListener());
		}
	}

	public void removeChildView(View child) {
		// Removes the view from the layout only if it was a registered child.
		if (child != null && childViews.remove(child)) {
			removeView(child);
		}
	}

	public void removeAllChildView() {
		for (View child : childViews) {
			removeView(child);
		}
		childViews.clear();
	}

	/** 拖动时改变子视图的 leftMargin/topMargin，并限制在本布局内 */
	private class DragListener implements OnTouchListener {
		private float lastX;
		private float lastY;
		private boolean moved;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getRawX();
				lastY = event.getRawY();
				moved = false;
				// DOWN is not consumed, so the child's own click and long-press handling still
				// start.
				return false;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (event.getRawX() - lastX);
				int dy = (int) (event.getRawY() - lastY);
				// Travel under 5 px on both axes is treated as a tap, and the events are left to
				// the child.
				if (!moved && Math.abs(dx) < 5 && Math.abs(dy) < 5) {
					return false;
				}
				moved = true;
				cancelLongPress(v);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
				// Margins are clamped to [0, layout size - child size]; e.g. layout 500, child 100
				// and margin 380 plus dx 50 give 400.
				lp.leftMargin = Math.max(0, Math.min(getWidth() - v.getWidth(), lp.leftMargin + dx));
				lp.topMargin = Math.max(0, Math.min(getHeight() - v.getHeight(), lp.topMargin + dy));
				v.setLayoutParams(lp);
				// Raw screen coordinates are used because the child moves under the finger, which
				// would shift its local coordinates.
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
			default:
				// After a drag, UP is consumed so it does not also count as a click.
				return moved;
			}
		}

		private void cancelLongPress(View v) {
			v.cancelLongPress();
			v.setPressed(false);
		}
	}
}
