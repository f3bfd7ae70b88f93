package com.synerel.sdk.api;

import java.util.Map;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.BaseApplication;
import com.synerel.base.utils.BaseParam;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.base.utils.VipAjaxCallback;

/**
 * POSTs a BaseParam (fields as form parameters, VipAPISecret fields as headers) with AQuery and
 * reports the reply to a VipAPICallback.
 */
public class AQueryCallbackUtil {

	/**
	 * The reply is an envelope {code, msg, data} (a BaseResult subclass): code 200 gives
	 * onSuccess(data), any other code onFailed(code, msg); a failed request onFailed(HTTP code).
	 */
	public static <T extends BaseResult<?>> void post(String url, BaseParam param, Class<T> clazz,
			final VipAPICallback callback) {
		ParametersUtils utils = new ParametersUtils(param);
		Map<String, String> params = utils.getReqMap();
		new AQuery(BaseApplication.getAppContext()).ajax(url, params, clazz,
				new VipAjaxCallback<T>(utils.getHeaderMap()) {
					@Override
					public void callback(String url, T object, AjaxStatus status) {
						if (callback == null) {
							return;
						}
						if (object == null) {
							callback.onFailed(new VipAPIStatus(status.getCode(), failMessage(status)));
						} else if (object.code == 200) {
							callback.onSuccess(object.data);
						} else {
							callback.onFailed(new VipAPIStatus(object.code, object.msg));
						}
					}
				});
	}

	/**
	 * The reply body, read as clazz (String, JSONObject ...), goes whole to onSuccess; a failed
	 * request gives onFailed(HTTP code).
	 */
	public static <T> void commonPost(String url, BaseParam param, Class<T> clazz, final VipAPICallback callback) {
		ParametersUtils utils = new ParametersUtils(param);
		Map<String, String> params = utils.getReqMap();
		new AQuery(BaseApplication.getAppContext()).ajax(url, params, clazz,
				new VipAjaxCallback<T>(utils.getHeaderMap()) {
					@Override
					public void callback(String url, T object, AjaxStatus status) {
						if (callback == null) {
							return;
						}
						if (object != null) {
							callback.onSuccess(object);
						} else {
							callback.onFailed(new VipAPIStatus(status.getCode(), failMessage(status)));
						}
					}
				});
	}

	private static String failMessage(AjaxStatus status) {
		String message = status.getMessage();
		return message != null && message.length() > 0 ? message : "网络连接失败";
	}
}
