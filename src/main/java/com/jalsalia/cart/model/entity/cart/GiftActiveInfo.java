/*
 * Wraps a single ActiveInfo in the same shape as FavActiveInfo, used for the gift promotion.
 */
package com.jalsalia.cart.model.entity.cart;

public class GiftActiveInfo {
	/**
	 * 该类型商品赠品满足活动名称
	 */
	public ActiveInfo activeInfo;

}
