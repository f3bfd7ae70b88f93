/*
 * Receives a request's outcome: parsed data, or the failing AjaxStatus.
 */
package com.jalsalia.cart.manager;

import com.androidquery.callback.AjaxStatus;

public interface VipAPICallback {
	public void onSuccess(Object obj);
	public void onFailed(AjaxStatus status);
}
