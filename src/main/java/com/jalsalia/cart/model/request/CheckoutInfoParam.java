/*
 * Checkout information parameters. Warehouse, area, coupon type and favourable id are private and
 * go through accessors, while brandCoupon is a public field with none.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class CheckoutInfoParam extends BaseParam {
	/**
	 * Must be set directly, because this class gives it no getter or setter.
	 */
	public String brandCoupon;
	private String warehouse;
	private String areaId;
	private String couponType;
	private String favourableId;

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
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
}
