/*
 * One parameter object serves several address requests; setters assign fields directly without
 * checks, except setDefault, which turns a boolean into the string flag. Fields that are never set
 * stay null.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

/**
 * Fields of address/get_list, add, update and delete. isDefault travels as "1" or "0".
 */
public class ModifyAddressParam extends BaseParam {
	public String userId;
	public String addressId;
	public String consignee;
	public String countryId;
	public String areaId;
	public String areaName;
	public String address;
	public String postCode;
	public String mobile;
	public String telephone;
	public String isDefault;
	public String transportDay;
	public String remark;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Apart from writing the public field directly, this is the only way to set the flag, and it
	 * allows only the two values.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault ? "1" : "0";
	}

	public void setTransportDay(String transportDay) {
		this.transportDay = transportDay;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
