package com.jalsalia.vsma.ui.photo.listener;

/**
 * Callbacks around a data load: startLoad at the beginning, endLoad when it finishes.
 */
public interface ILoadListener {
	/**
	 * load data start
	 */
	public void startLoad();
	/**
	 * load data end
	 */
	public void endLoad();
}
