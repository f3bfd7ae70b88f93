/*
 * Countdown text view that takes its remaining time from the cart helper's shared instance.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsalia.vsma.helper.CartHelper;

/**
 * 购物车剩余保留时间的倒计时（分:秒.十分之一秒）。
 */
public class CartLeavesTextView extends RapidCartTickText {

	public CartLeavesTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartLeavesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 按购物车当前的剩余时间（毫秒）开始或校准倒计时。
	 */
	public void startCountDown() {
		// start runs before resetTime applies the cart's current remaining time.
		start();
		resetTime(CartHelper.getInstance().getRemainingTime());
	}
}
