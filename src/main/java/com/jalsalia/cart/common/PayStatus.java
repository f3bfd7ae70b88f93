/*
 * Pay state of an order: a server key ("0" or "1") paired with its display label.
 */
package com.jalsalia.cart.common;

/**
 * 订单支付状态 (Order.payStatus)
 */
public enum PayStatus {

	UNPAID_STATUS("0", "未支付"),
	PAID_STATUS("1", "已支付");

	private PayStatus(String key, String value) {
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
