/*
 * Wraps the nested tags_info object of a guide-page tag in a TagInfo, which carries that tag's id,
 * title and desc.
 */
package com.jalsalia.vsma.data.model.guidetags;

import com.google.gson.annotations.SerializedName;
import com.jalsalia.vsma.data.model.tagdetail.TagInfo;
import java.io.Serializable;

/**
 * 引导页可选的标签
 */
public class GuideTag implements Serializable {

	@SerializedName("tags_info")
	private TagInfo tagsInfo;

	public TagInfo getTagsInfo() {
		return tagsInfo;
	}

	public void setTagsInfo(TagInfo tagsInfo) {
		this.tagsInfo = tagsInfo;
	}
}
