package com.jalsalia.cart.control.callback;

/**
 * 回调 - 类型
 */
public interface CheckUsablePMSCallback {

	// success
	void callback(boolean isSuccess);

}
