/*
 * Parameters for adding a size of goods to the cart. It holds public fields for channel, quantity,
 * size id, warehouse and source, and each field also has a plain getter and setter.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class AddToCartParam extends BaseParam {
	public String vipChannel;
	/**
	 * The quantity is a string, and nothing here checks that it is numeric or positive.
	 */
	public String sizeNum;
	public String sizeId;
	public String warehouse;
	public String source;

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	/**
	 * These accessors read and write the userToken field inherited from BaseParam directly.
	 */
	@Override
	public String getUserToken() {
		return userToken;
	}

	@Override
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getVipChannel() {
		return vipChannel;
	}

	public void setVipChannel(String vipChannel) {
		this.vipChannel = vipChannel;
	}

	public String getSizeNum() {
		return sizeNum;
	}

	public void setSizeNum(String sizeNum) {
		this.sizeNum = sizeNum;
	}

	public String getSizeId() {
		return sizeId;
	}

	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
