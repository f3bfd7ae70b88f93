/*
 * Gson-mapped category option for filtering: its id, name, count, its list of sizes and a selected
 * flag, each reached through a getter and setter.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选项及其尺码
 */
public class CatResult implements Serializable {

	@SerializedName("cat_id")
	private String cat_id;

	@SerializedName("name")
	private String name;

	/**
	 * Defaults to 0 when the JSON has no cnt.
	 */
	@SerializedName("cnt")
	private int cnt;

	@SerializedName("sizes")
	private ArrayList<SizeResult> sizes;

	/**
	 * Also read from JSON, so the server can set it; it is false when absent, and setSelect
	 * changes it locally.
	 */
	@SerializedName("select")
	private boolean select;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public ArrayList<SizeResult> getSizes() {
		return sizes;
	}

	public void setSizes(ArrayList<SizeResult> sizes) {
		this.sizes = sizes;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
