/*
 * Pairs a list of Tag_ entries with one Position, so every tag in the group shares the same
 * anchor; the tags list starts empty and position is null when absent.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片上的一组标签及其位置
 */
public class TagConfig implements Serializable {

	@SerializedName("tags")
	private List<Tag_> tags = new ArrayList<Tag_>();

	@SerializedName("position")
	private Position position;

	public List<Tag_> getTags() {
		return tags;
	}

	public void setTags(List<Tag_> tags) {
		this.tags = tags;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}
}
