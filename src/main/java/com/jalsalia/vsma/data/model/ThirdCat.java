/*
 * One third-level category filter option, mapped by Gson from thirdCatId, thirdCatName and select.
 * The select flag is the only value meant to change in use, through setSelect. Serializable lets
 * options be passed in an Intent.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 三级分类（筛选项）
 */
public class ThirdCat implements Serializable {

	@SerializedName("thirdCatId")
	private String thirdCatId;

	@SerializedName("thirdCatName")
	private String thirdCatName;

	@SerializedName("select")
	private boolean select;

	public String getThirdCatId() {
		return thirdCatId;
	}

	public void setThirdCatId(String thirdCatId) {
		this.thirdCatId = thirdCatId;
	}

	public String getThirdCatName() {
		return thirdCatName;
	}

	public void setThirdCatName(String thirdCatName) {
		this.thirdCatName = thirdCatName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
