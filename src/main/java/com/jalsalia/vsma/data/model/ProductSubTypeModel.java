/*
 * Gson model of one sub-type, with its leaf category id, sub-name and logo URL; each is a string
 * with a getter and setter, and each SerializedName equals its field name.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 倾向衣服类型的子类
 */
public class ProductSubTypeModel implements Serializable {

	@SerializedName("leafCateId")
	private String leafCateId;

	@SerializedName("subName")
	private String subName;

	@SerializedName("logoUrl")
	private String logoUrl;

	public String getLeafCateId() {
		return leafCateId;
	}

	public void setLeafCateId(String leafCateId) {
		this.leafCateId = leafCateId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
