/*
 * Gson-mapped answer that holds a result code and a list of categories, each with its own sizes;
 * the getters and setters expose both fields.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 品牌下的分类与尺码
 */
public class BrandCatResult implements Serializable {

	@SerializedName("result")
	private int result;

	@SerializedName("data")
	private ArrayList<CatResult> data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public ArrayList<CatResult> getData() {
		return data;
	}

	public void setData(ArrayList<CatResult> data) {
		this.data = data;
	}
}
