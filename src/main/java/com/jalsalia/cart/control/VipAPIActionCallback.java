/*
 * Callback that turns a manager response into a local broadcast on a fixed action. Success
 * broadcasts carry only TYPE_SUCCESS, and failures carry the status code and message.
 */
package com.jalsalia.cart.control;

import com.androidquery.callback.AjaxStatus;
import com.jalsalia.cart.manager.VipAPICallback;

public abstract class VipAPIActionCallback implements VipAPICallback {

	private String action;

	public VipAPIActionCallback(final String action) {
		this.action = action;
	}

	public final String getAction() {
		return action;
	}

	/**
	 * callback(after onSuccess but before sending success broadcast)
	 */
	public void processData(Object o) {
	}

	@Override
	public void onSuccess(Object o) {
		// Runs before the broadcast, so receivers can rely on whatever the subclass stored during
		// processing.
		processData(o);
		VipAPIActionUtil.sendSuccessBroadcast(getAction());
	}

	@Override
	public void onFailed(AjaxStatus status) {
		VipAPIActionUtil.sendFailedBroadcast(getAction(), status);
	}

}
