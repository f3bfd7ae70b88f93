/*
 * One size entry placed in the cart, pairing cart, user, size, gift and promotion fields with the
 * full GoodsModel in productInfo.
 */
package com.jalsalia.cart.model.entity.cart;

public class SizeInfo {

	/**
	 * Stays null until assigned, because nothing in this class fills it from the other fields.
	 */
	public GoodsModel productInfo;
	/**
	 * 购物车id
	 */
	public String cartId;
	public String userId;
	/**
	 * 商品尺码id
	 */
	public String productId;
	/**
	 * 商品尺码名
	 */
	public String size;
	/**
	 * 可售数量/类型
	 */
	public String num;
	/**
	 * 1是赠品，0是普通商品
	 */
	public String isGift;

	/**
	 * 赠品没有，不传
	 */
	public String miaosha;

	/**
	 * 该点击商品加入购物车使用的活动编号表
	 */
	public String activeNo;
	public String activeId;

	public String suiteId;

	/**
	 * 添加商品时所设置的活动价格
	 */
	public String activePrice;

	public String addTime;
	public String activeLimitId;
	public String endPrice;
	public String addType;
	public String brandId;
	public String warehouse;
	public String gangAoTai;
	public String brandGangAoTai;
	public String weight;
	public String areaFreightId;

	/**
	 * 尺码id
	 */
	public String id;
}
