/*
 * Pay type of an order; its one constant pairs server key "8" with its label.
 */
package com.jalsalia.cart.common;

/**
 * 订单支付方式 (Order.payType)
 */
public enum PayTypeStatus {

	PAY_ON_DELIVERY_SATATUS("8", "货到付款");

	private PayTypeStatus(String key, String value) {
		this.key = key;
		this.value = value;
	}

	private String key;

	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
