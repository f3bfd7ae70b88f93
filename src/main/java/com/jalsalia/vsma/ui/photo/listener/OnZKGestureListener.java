/*
 * Callback fired when a touch gesture quits.
 */
package com.jalsalia.vsma.ui.photo.listener;

public interface OnZKGestureListener {
	/**
	 * 触摸退出时回调
	 */
	public void OnTouchQuit();
}
