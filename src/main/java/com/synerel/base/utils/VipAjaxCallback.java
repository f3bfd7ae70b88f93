package com.synerel.base.utils;

import java.util.Map;

import com.androidquery.callback.AjaxCallback;

/**
 * An AjaxCallback that sends the given headers (the user secret and the like) with its request.
 */
public class VipAjaxCallback<T> extends AjaxCallback<T> {

	public VipAjaxCallback(Map<String, String> headers) {
		super();
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if (entry.getValue() != null) {
					header(entry.getKey(), entry.getValue());
				}
			}
		}
	}
}
