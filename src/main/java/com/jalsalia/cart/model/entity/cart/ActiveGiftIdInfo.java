/*
 * Holds a gift's size id and its purchasable count, both as plain strings.
 */
package com.jalsalia.cart.model.entity.cart;

public class ActiveGiftIdInfo {

	/**
	 * 如果是赠品，此处为赠品的尺码id,普通商品则为空
	 */
	public String sizeId;

	/**
	 * 赠品为一个，可以购买的数量，应该跟赠品的尺码id同时判断
	 */
	public String num;
}
