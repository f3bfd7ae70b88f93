/*
 * Gson target for one entry of PageModel.data: identifiers and ranking values at the top level,
 * with the full article nested in article_info. Every value except articleInfo is kept as a
 * string, so numeric-looking fields such as hot, abs_hot and pv must be parsed by whoever sorts or
 * displays them.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 文章流的一项
 */
public class Datum implements Serializable {

	@SerializedName("t_id")
	private String tId;

	@SerializedName("a_id")
	private String aId;

	/**
	 * hot and abs_hot are strings, so they must be parsed before they are compared as numbers.
	 */
	@SerializedName("hot")
	private String hot;

	@SerializedName("abs_hot")
	private String absHot;

	@SerializedName("pv")
	private String pv;

	@SerializedName("a_create_time")
	private String aCreateTime;

	@SerializedName("create_time")
	private String createTime;

	@SerializedName("update_time")
	private String updateTime;

	/**
	 * Null when the entry has no article_info key, since the field has no default.
	 */
	@SerializedName("article_info")
	private ArticleInfo articleInfo;

	public String getTId() {
		return tId;
	}

	public void setTId(String tId) {
		this.tId = tId;
	}

	public String getAId() {
		return aId;
	}

	public void setAId(String aId) {
		this.aId = aId;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getAbsHot() {
		return absHot;
	}

	public void setAbsHot(String absHot) {
		this.absHot = absHot;
	}

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}

	public String getACreateTime() {
		return aCreateTime;
	}

	public void setACreateTime(String aCreateTime) {
		this.aCreateTime = aCreateTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public ArticleInfo getArticleInfo() {
		return articleInfo;
	}

	public void setArticleInfo(ArticleInfo articleInfo) {
		this.articleInfo = articleInfo;
	}
}
