/*
 * Answer whose data is one GiftCardInfo, returned by getData.
 */
package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.GiftCardInfo;

public class GiftCardInfoResult extends VipBaseResult<GiftCardInfo> {

	public GiftCardInfo getData() {
		return data;
	}
}
