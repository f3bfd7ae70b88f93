/*
 * One size filter option, mapped by Gson from the keys name, cnt and select. select can be changed
 * through setSelect, and Serializable lets the option travel in an Intent or Bundle.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 尺码筛选项
 */
public class SizeResult implements Serializable {

	@SerializedName("name")
	private String name;

	@SerializedName("cnt")
	private int cnt;

	@SerializedName("select")
	private boolean select;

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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
