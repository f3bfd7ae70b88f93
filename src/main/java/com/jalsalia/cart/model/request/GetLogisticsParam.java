/*
 * Carries the number of the order whose logistics are requested.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class GetLogisticsParam extends BaseParam {
	public String ordersn;
}
