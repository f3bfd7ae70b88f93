package com.jalsalia.vsma.ui.photo.listener;

/**
 * 监听图片放大缩小.
 */
public interface IOnScaleListener {

	/**
	 * 缩放图片 true 表示放大，false表示缩小.
	 *
	 * @param isScaleUp
	 *            the is scale up
	 */
	void onScale(boolean isScaleUp);
}
