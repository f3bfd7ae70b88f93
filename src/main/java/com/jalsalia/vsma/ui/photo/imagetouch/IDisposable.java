package com.jalsalia.vsma.ui.photo.imagetouch;

/**
 * 释放资源.
 */
public interface IDisposable {

	/**
	 * Dispose.
	 */
	void dispose();
}
