/*
 * Id, title and desc of one tag, filled by Gson. GuideTag reuses it for its tags_info object, so
 * changing a key here affects both uses.
 */
package com.jalsalia.vsma.data.model.tagdetail;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 标签详情的标签信息
 */
public class TagInfo implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("title")
	private String title;

	@SerializedName("desc")
	private String desc;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
