/*
 * Picks a View helper by API level: ViewHelper16 from 16, ViewHelper14 from 14, and otherwise a
 * fallback that uses post and scrollTo.
 */
package com.jalsalia.vsma.view.HListView.util;

import android.os.Build;
import android.view.View;

import com.jalsalia.vsma.view.HListView.util.v14.ViewHelper14;
import com.jalsalia.vsma.view.HListView.util.v16.ViewHelper16;

/**
 * 按系统版本选择的 View 辅助方法（横向滚动、动画帧回调）。
 */
public class ViewHelperFactory {

	public static abstract class ViewHelper {
		protected View view;

		protected ViewHelper(View view) {
			this.view = view;
		}

		public abstract void postOnAnimation(Runnable action);

		public abstract void setScrollX(int value);

		public abstract boolean isHardwareAccelerated();
	}

	/** 低版本：用 post 和 scrollTo */
	public static class ViewHelperDefault extends ViewHelper {
		public ViewHelperDefault(View view) {
			super(view);
		}

		@Override
		public void postOnAnimation(Runnable action) {
			// Without frame callbacks, the action simply joins the view's message queue.
			view.post(action);
		}

		@Override
		public void setScrollX(int value) {
			// Keeps the current vertical scroll and changes only the horizontal position.
			view.scrollTo(value, view.getScrollY());
		}

		@Override
		public boolean isHardwareAccelerated() {
			// The fallback always reports no hardware acceleration.
			return false;
		}
	}

	public static final ViewHelper create(View view) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= 16) {
			return new ViewHelper16(view);
		} else if (version >= 14) {
			return new ViewHelper14(view);
		} else {
			return new ViewHelperDefault(view);
		}
	}
}
