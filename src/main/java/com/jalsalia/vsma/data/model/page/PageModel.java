/*
 * Top-level Gson target for the forum index response: the data key fills the list of Datum entries
 * and hot_tag fills the list of HotTag entries. Both lists start empty, so a missing key gives an
 * empty list instead of null.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 论坛首页的文章流（Tag/GetArticlesForIndex）
 */
public class PageModel implements Serializable {

	@SerializedName("data")
	private List<Datum> data = new ArrayList<Datum>();

	@SerializedName("hot_tag")
	private List<HotTag> hotTag = new ArrayList<HotTag>();

	public List<Datum> getData() {
		return data;
	}

	public void setData(List<Datum> data) {
		this.data = data;
	}

	public List<HotTag> getHotTag() {
		return hotTag;
	}

	public void setHotTag(List<HotTag> hotTag) {
		this.hotTag = hotTag;
	}
}
