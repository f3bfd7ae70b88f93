package com.jalsalia.vsma.ui.photo.listener;

/**
 * 点击图片.
 */
public interface IOnSingleTapListener {

	/**
	 * 点击图片.
	 */
	boolean onSingleTapConfirmed();
}
