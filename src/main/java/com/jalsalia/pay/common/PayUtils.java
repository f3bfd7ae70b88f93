/*
 * Static helpers for the pay module. getMid takes the device UUID as the mid. analysisResponse
 * turns a network status and a server response into result extras on an Intent. URLRequest parses
 * a URL's query string into a key/value map.
 */
package com.jalsalia.pay.common;

import android.content.Context;
import android.content.Intent;

import com.androidquery.callback.AjaxStatus;
import com.synerel.base.utils.DeviceUuidFactory;
import com.jalsalia.pay.model.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class PayUtils {

	/**
	 * 获取设备的mid
	 * 
	 * @return
	 */
	public static String getMid(Context context) {
		DeviceUuidFactory uuidFactory = new DeviceUuidFactory(context);
		// 采用deviceId 作为mid
		String mid = uuidFactory.getDeviceUuid();
		return mid;
	}
	
	/**
	 * 获取结果处理
	 * @param response
	 * @param it
	 * @param status
	 */
	public static void analysisResponse(BaseResponse response,Intent it,AjaxStatus status){
		// The transport status is checked first, and the server's own code is only consulted on
		// HTTP 200. For example, status 200 with response.code 500 gives RESULT_FAIL plus the
		// server's msg.
		switch (status.getCode()) {
		case AjaxStatus.TRANSFORM_ERROR://序列化异常
			it.putExtra(PayConstants.PAY_RESULT_CODE,PayConstants.RESULT_FAIL);
			it.putExtra(PayConstants.PAY_RESULT_MSG, "序列化异常");
			break;
		case AjaxStatus.NETWORK_ERROR://网络异常
			it.putExtra(PayConstants.PAY_RESULT_CODE,PayConstants.RESULT_FAIL);
			it.putExtra(PayConstants.PAY_RESULT_MSG, "网络异常");
			break;
		// The response must be non-null on this path because its code is read. On success no
		// message extra is written.
		case 200:
			if(response.code == 200){
				it.putExtra(PayConstants.PAY_RESULT_CODE,PayConstants.RESULT_OK);
			}else{
				it.putExtra(PayConstants.PAY_RESULT_CODE,PayConstants.RESULT_FAIL);
				it.putExtra(PayConstants.PAY_RESULT_MSG, response.msg);
			}
			break;

		default:
			it.putExtra(PayConstants.PAY_RESULT_CODE,PayConstants.RESULT_FAIL);
			it.putExtra(PayConstants.PAY_RESULT_MSG, "未知错误");
			break;
		}
	}
	
	private static String TruncateUrlPage(String strURL) {
		String strAllParam = null;
		String s = strURL.trim();
		String[] arrSplit = s.split("[?]");
		if (s.length() > 1 && arrSplit.length > 1) {
			if (arrSplit[1] != null) {
				strAllParam = arrSplit[1];
			}
		}
		return strAllParam;
	}

	public static Map<String, String> URLRequest(String URL) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		String[] arrSplit = null;
		String strUrlParam = TruncateUrlPage(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = null;
			// Only the first two '=' pieces are used, so "a=1=2" maps a to "1". Empty segments
			// such as those from "&&" are skipped.
			arrSplitEqual = strSplit.split("[=]");
			if (arrSplitEqual.length > 1) {
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else {
				if (!"".equals(arrSplitEqual[0])) {
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}
		return mapRequest;
	}

}
