/*
 * Posts form fields and optional headers with AQuery. Any reply body goes to onComplete; with no
 * body, onApiException gets the status code and message.
 */
package com.synerel.session.request.api;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

/**
 * Form POSTs of the session module, answered on the main thread.
 */
public class BaseAPI {

	public static void doPost(Context context, String url, Map<String, String> params, Map<String, String> headers,
			final ApiCallback callback) {
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (callback == null) {
					return;
				}
				// A body is passed on even when the code inside it reports an error, so the caller
				// must read that code.
				if (object != null) {
					callback.onComplete(object);
				} else {
					callback.onApiException(status.getCode() + " " + status.getMessage());
				}
			}
		};
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// A header whose value is null is left out.
				if (entry.getValue() != null) {
					cb.header(entry.getKey(), entry.getValue());
				}
			}
		}
		// The params are copied into a new map typed as AQuery's ajax wants, so the caller's map
		// is not changed.
		Map<String, Object> body = new HashMap<String, Object>();
		if (params != null) {
			body.putAll(params);
		}
		new AQuery(context.getApplicationContext()).ajax(url, body, String.class, cb);
	}
}
