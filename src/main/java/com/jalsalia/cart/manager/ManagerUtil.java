/*
 * Sends a request built from a parameter object through AQuery and turns the parsed reply into a
 * success or failure call on a VipAPICallback. The get and post helpers differ only in where the
 * parameters go, and both hand the reply to postResult, which checks the HTTP code before the
 * result's own code.
 */
package com.jalsalia.cart.manager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.BaseApplication;
import com.synerel.base.utils.BaseParam;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.base.utils.VipAjaxCallback;
import com.jalsalia.cart.model.result.VipBaseResult;

import java.util.Map;

public class ManagerUtil {

	private ManagerUtil() {
	}

	/**
	 * Parameters are encoded into the query string of baseUrl, and the headers from the same
	 * ParametersUtils are attached to the request.
	 */
	@SuppressWarnings("unchecked")
	public static <T, R extends VipBaseResult<T>> void get(String baseUrl,
			BaseParam param, Class<R> clz, VipAPICallback callBack) {
		AQuery aq = new AQuery(BaseApplication.getAppContext());
		ParametersUtils params = new ParametersUtils(param);
		aq.ajax(params.getReqURL(baseUrl), clz, new VipAjaxCallback<R>(
				params.getHeaderMap()) {
			@Override
			public void callback(String url, R object, AjaxStatus status) {
				postResult(object, status, callBack);
			}
		});
	}

	/**
	 * Parameters go in the request body as a map rather than in the URL.
	 */
	@SuppressWarnings("unchecked")
	public static <T, R extends VipBaseResult<T>> void post(String baseUrl,
			BaseParam param, Class<R> clz, VipAPICallback callBack) {
		AQuery aq = new AQuery(BaseApplication.getAppContext());
		ParametersUtils params = new ParametersUtils(param);
		aq.ajax(baseUrl, params.getReqMap(), clz, new VipAjaxCallback<R>(
				params.getHeaderMap()) {
			@Override
			public void callback(String url, R object, AjaxStatus status) {
				postResult(object, status, callBack);
			}
		});
	}

	// Hands the result's data to the callback, or reports the failure with its code and message
	private static <T, R extends VipBaseResult<T>> void postResult(R object,
			AjaxStatus status, VipAPICallback callBack) {
		if (status.getCode() == 200) {
			if (object == null) {
				// A 200 reply that did not parse into a result is reported with the code -104
				// written onto the status.
				callBack.onFailed(status.code(-104));
			} else if (object.code == 200) {
				callBack.onSuccess(object.data);
			} else {
				// The server answered but rejected the call, so its own code and message replace
				// the HTTP ones.
				callBack.onFailed(status.code(object.code).message(object.msg));
			}
		} else {
			callBack.onFailed(status);
		}
	}

	/**
	 * Copies each header onto the callback and returns it, for the ajax call.
	 */
	public static <T> AjaxCallback<T> headersAppend(AjaxCallback<T> callback, Map<String, String> headers) {
		// Null headers leave the callback unchanged.
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				callback.header(entry.getKey(), entry.getValue());
			}
		}
		return callback;
	}

}
