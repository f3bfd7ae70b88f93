/*
 * Cart-wide counts, flags and timing fields as strings and booleans, with money totals grouped in
 * the nested Amounts object held by the amounts field.
 */
package com.jalsalia.cart.model.entity.cart;

public class CartInfo {
	/**
	 * Money and weight totals are kept as strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	public static class Amounts {
		public String surplus;
		public String payTotal;
		public String goodsTotal;
		public String weight;
		public String shippingFee;
		public String exFavMoney;
		public String paymentFav;
		public String orderTotal;// 订单总金额
		public String couponTotal;
		public String activeCouponTotal;
	}

	public String total;// 可勾选的商品数量
	public String num;// 所选商品数量
	public String count;// 购物车商品数量
	public String skuCount;// 购物车商品数量（步进后）

	public String savingGoodsTotal;// 已优惠金额
	public boolean hasGoodsLeft;// 是否有剩余商品
	public boolean hasHaitao;
	public boolean hasSupplier;

	public String expireTime;
	public String lifetime;// 购物车有效期（距离xxx分钟后将被删除）
	public String countLimit;// 购物车有效商品种类
	public String remainingTime;// 购物车商品保留剩余时间

	/**
	 * Stays null until a caller assigns it, because nothing in this class creates an Amounts.
	 */
	public Amounts amounts;// 合计信息
}
