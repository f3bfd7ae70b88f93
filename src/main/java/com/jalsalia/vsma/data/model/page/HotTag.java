/*
 * Minimal id-and-title pair for a hot tag listed in PageModel.hotTag, mapped by Gson from the id
 * and title keys.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 热门标签
 */
public class HotTag implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("title")
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
