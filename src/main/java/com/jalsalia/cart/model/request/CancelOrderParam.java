/*
 * Request parameters naming the order to cancel and the chosen reason.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class CancelOrderParam extends BaseParam {
	public String ordersn;
	public String reasonChoice;
}
