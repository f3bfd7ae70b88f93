/*
 * Answer whose data is one CheckoutInfo, returned by a typed getter.
 */
package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.CheckoutInfo;

public class CheckoutInfoResult extends VipBaseResult<CheckoutInfo> {

	public CheckoutInfo getData() {
		return data;
	}
}
