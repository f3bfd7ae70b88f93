/*
 * Carries one warehouse value on top of the BaseParam fields, readable directly or through its
 * accessors.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class ExtendCartTimeParam extends BaseParam {
	public String warehouse;

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}
}
