/*
 * Groups cart content by supplier: supplierId and supplierName identify the supplier, info carries
 * supplier-level details and totals, and brandList holds GoodsGroup entries. The top-level fields
 * are protected and reached through getters and setters, while the nested Info and SupplierAmounts
 * expose public fields directly. Info repeats supplierId and supplierName, and nothing here keeps
 * those copies in step with the outer fields.
 */
package com.jalsalia.cart.model.entity.cart;

import java.util.List;

public class SupplierInfo {

	protected String supplierId;
	protected String supplierName;
	protected Info info;
	protected List<GoodsGroup> brandList;

	public static class Info {
		/**
		 * Per-supplier totals as strings, with the same kinds of names as CartInfo.Amounts plus
		 * activePrice, exFavTotal and freeBuy.
		 */
		public static class SupplierAmounts {
			public String activePrice;
			public String exFavTotal;
			public String exFavMoney;
			public String paymentFav;
			public String orderTotal;
			public String goodsTotal;
			public String freeBuy;
			public String shippingFee;
			public String activeCouponTotal;
			public String couponTotal;
			public String surplus;
			public String weight;
			public String payTotal;
		}

		public String expireTime;
		public String supplierName;
		public String hasInvoice;
		public String supplierId;
		/**
		 * 供应商直邮费（对应界面右下角显示运费多少元）
		 */
		public String supplierShippingFee;
		public String id;
		public String jitType;
		public String areaFreightId;
		public String remainingTime;
		public String weight;
		public String lifetime;
		/**
		 * 购物车商品种数
		 */
		public String count;
		public String warehouse;
		public String addType;
		public String skuCount;
		public String addTime;
		/**
		 * 购物车商品种类上限
		 */
		public String countLimit;
		public String preName;
		public String marketGoodsTotal;
		/**
		 * 已优惠
		 */
		public String savingGoodsTotal;
		public String saleStyle;
		public String remainingMoneyToFreeFee;

		public String userId;

		public SupplierAmounts amounts;

	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	public List<GoodsGroup> getBrandList() {
		return brandList;
	}

	/**
	 * Stores the given list reference without copying it, so later changes to that list show
	 * through getBrandList.
	 */
	public void setBrandList(List<GoodsGroup> brandList) {
		this.brandList = brandList;
	}

}
