/*
 * Order creation parameters as public string fields on top of BaseParam, with no accessors.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class CreateOrderParam extends BaseParam {
	public String addressId;
	/**
	 * 配送方式，一般为1
	 */
	public String payId;
	public String invoice;
	public String source;
	public String paymentWay;
	/**
	 * 支付方式ID
	 */
	public String payType;
	public String warehouse;
	/**
	 * These are the same coupon fields the cart requests carry, passed along when the order is
	 * placed.
	 */
	public String couponType;
	public String favourableId;
	public String brandCoupon;
	/**
	 * 发票类型
	 */
	public String invoiceType;
}
