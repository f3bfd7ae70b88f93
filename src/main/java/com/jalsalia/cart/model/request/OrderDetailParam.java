/*
 * Carries the number of the order whose details are requested.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class OrderDetailParam extends BaseParam {
	public String ordersn;
}
