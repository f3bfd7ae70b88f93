/*
 * Declares a single no-argument callback that an implementer runs when told a task has finished.
 */
package com.jalsalia.vsma.view.interfaces;

/**
 * 购物车动画结束回调
 */
public interface CartAnimationlistener {

	void onFinish();
}
