/*
 * Adds ordersn and returnGoodsList strings to the userSecret inherited from VipBaseSecretParam.
 */
package com.jalsalia.cart.model.request;

public class CommitReturnParam extends VipBaseSecretParam {
	public String ordersn;
	public String returnGoodsList;
}
