package com.synerel.session.request.api;

/**
 * onComplete with the reply body, or onApiException when the request failed.
 */
public interface ApiCallback {
	void onComplete(String result);

	void onApiException(String exception);
}
