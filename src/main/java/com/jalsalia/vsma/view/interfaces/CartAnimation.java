/*
 * Lets a host layout set the animation's coordinates and view, start it, draw each frame while the
 * draw call returns true, and stop or close it.
 */
package com.jalsalia.vsma.view.interfaces;

import android.graphics.Canvas;
import android.view.View;

/**
 * 加入购物车的飞入动画，由承载它的布局在 dispatchDraw 中逐帧绘制。
 */
public interface CartAnimation {

	void setCoordDelta(float currentX, float currentY, float xDelta, float yDelta);

	void start();

	/**
	 * 绘制当前帧，动画仍在进行时返回 true。
	 */
	boolean isDrawingAnimation(Canvas canvas);

	void stopAllShow();

	void setAnimationLayout(View animationLayout);

	void close();
}
