/*
 * Wraps a single ActiveInfo for the promotion that this kind of goods meets.
 */
package com.jalsalia.cart.model.entity.cart;

public class FavActiveInfo {
	/**
	 * 该类型商品赠品满足活动名称
	 */
	public  ActiveInfo activeInfo;

}
