package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

/**
 * Parameter of the area service: the parent area id ("0" for the provinces).
 */
public class GetAreaListParam extends BaseParam {
	public String areaid;

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
}
