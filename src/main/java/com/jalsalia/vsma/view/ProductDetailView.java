package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商品详情页根布局：在 JalsaliaLayout 的购物车动画之上，加上页面停止和销毁时的收尾。
 */
public class ProductDetailView extends JalsaliaLayout {

	public ProductDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductDetailView(Context context) {
		super(context);
	}

	/**
	 * 页面停止时结束动画并释放它占用的截图。
	 */
	public void recycle() {
		if (cartAnimation != null) {
			cartAnimation.stopAllShow();
			cartAnimation.close();
			cartAnimation = null;
		}
	}

	/**
	 * 页面销毁时停止动画，并不再绘制它。
	 */
	public void stopAllShow() {
		if (cartAnimation != null) {
			cartAnimation.stopAllShow();
			cartAnimation = null;
		}
		invalidate();
	}

	/**
	 * 离开当前页面（如打开购物车）前，收起正在飞入的动画层。
	 */
	public void hideDialog() {
		if (cartAnimation != null) {
			cartAnimation.stopAllShow();
		}
		invalidate();
	}
}
