/*
 * Parameters for deleting a size from the cart. Besides sizeId they carry warehouse, channel and
 * the coupon fields couponType, favourableId and brandCoupon, each public and also wrapped by a
 * getter and setter.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class DeleteProductParam  extends BaseParam{
	/**
	 * Identifies the size to delete, and nothing here requires it to be set before use.
	 */
	public String sizeId;
	public String warehouse;
	public String vipChannel;
	/**
	 * The coupon selection is sent along with the delete, matching GetCartParam and
	 * ModifyCartParam.
	 */
	public String couponType;
	public String favourableId;
	public String brandCoupon;

	public String getSizeId() {
		return sizeId;
	}

	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}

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
