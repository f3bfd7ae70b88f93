package com.jalsalia.pay.manager.api;

import com.jalsalia.pay.common.PayConstants;

/**
 * Addresses of the pay server (PayConstants.API_ROOT). Callers append the query string.
 */
public class PayApi {

	public static String getPayTypeUrl() {
		return PayConstants.API_ROOT + "/pay/get_pay_types/v1";
	}

	public static String getBankListUrl() {
		return PayConstants.API_ROOT + "/pay/get_bank_list/v1";
	}

	public static String getPayUrl() {
		return PayConstants.API_ROOT + "/pay/pay/v1";
	}
}
