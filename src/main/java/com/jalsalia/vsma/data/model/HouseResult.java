/*
 * Read-only model of one province entry: its ids and names, its warehouse, its area group name and
 * sort number, and a child field kept as a raw string.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;

/**
 * 地区与仓库（/neptune/common/area_warehouse/v1 的一项）
 */
public class HouseResult implements Serializable {
	private String province_id;
	private String province_name;
	private String short_name;
	/**
	 * The warehouse code tied to this province.
	 */
	private String warehouse;
	/** 地区分组名，如 "华南" */
	private String area_name;
	/** 地区分组序号，相同序号共用一个分组头 */
	private long area_sort;
	private String child;

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getShort_name() {
		return short_name;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public String getArea_name() {
		return area_name;
	}

	public long getArea_sort() {
		return area_sort;
	}

	public String getChild() {
		return child;
	}
}
