/*
 * Adds supplierId and warehouse strings to the inherited userSecret.
 */
package com.jalsalia.cart.model.request;

public class GetUsableCouponParam extends VipBaseSecretParam {
	public String supplierId;// 供应商
	public String warehouse;// 仓库
}
