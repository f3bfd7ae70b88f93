/*
 * One tag placed on an image inside a TagConfig group, holding tag_id, its display content and a
 * type string; Gson fills each field from the key in its annotation and leaves null for absent
 * keys.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 标签
 */
public class Tag_ implements Serializable {

	@SerializedName("tag_id")
	private String tagId;

	@SerializedName("content")
	private String content;

	@SerializedName("type")
	private String type;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
