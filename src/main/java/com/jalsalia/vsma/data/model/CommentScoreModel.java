/*
 * Maps the totalCount field of comment score data, which arrives and stays a string.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 商品评论的评分统计
 */
public class CommentScoreModel implements Serializable {

	@SerializedName("totalCount")
	private String totalCount;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
