package com.synerel.sdk.api;

/**
 * Result of an SDK API call, delivered on the main thread: onSuccess with the data, or onFailed
 * with the status. Both do nothing unless overridden.
 */
public class VipAPICallback {

	public void onSuccess(Object data) {
	}

	public void onFailed(VipAPIStatus status) {
	}
}
