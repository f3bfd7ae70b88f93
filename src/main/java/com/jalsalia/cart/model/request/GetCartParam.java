/*
 * Parameters for fetching the cart: channel, warehouse and the coupon fields couponType,
 * favourableId and brandCoupon, each a public field with plain accessors.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class GetCartParam extends BaseParam {
	public String vipChannel;
	/**
	 * Kept as a plain string with no default, so it stays null unless a caller assigns it.
	 */
	public String warehouse;

	public String favourableId;//优惠券id
	public String couponType;//优惠券类型
	public String brandCoupon;

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public String getVipChannel() {
		return vipChannel;
	}

	public void setVipChannel(String vipChannel) {
		this.vipChannel = vipChannel;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public String getFavourableId() {
		return favourableId;
	}

	public void setFavourableId(String favourableId) {
		this.favourableId = favourableId;
	}

	public String getBrandCoupon() {
		return brandCoupon;
	}

	public void setBrandCoupon(String brandCoupon) {
		this.brandCoupon = brandCoupon;
	}
}
