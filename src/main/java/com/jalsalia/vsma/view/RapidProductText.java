package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商品详情页的特卖剩余时间：同 RapidProductListTickText，但 init 收的是毫秒。
 */
public class RapidProductText extends RapidProductListTickText {

	public RapidProductText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RapidProductText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param millis 剩余毫秒数
	 */
	@Override
	public void init(long millis) {
		super.init(millis / 1000);
	}
}
