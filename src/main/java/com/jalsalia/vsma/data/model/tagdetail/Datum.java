/*
 * One article in a tag's detail list, a slimmer shape than the index feed's page.Datum: id, author
 * uid, text, a single image string and the commend_num count. The two Datum classes share a simple
 * name, so imports must pick the right package. commend_num is a long defaulting to 0.
 */
package com.jalsalia.vsma.data.model.tagdetail;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 标签下的一篇文章
 */
public class Datum implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("uid")
	private String uid;

	@SerializedName("content")
	private String content;

	@SerializedName("image")
	private String image;

	@SerializedName("commend_num")
	private long commendNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getCommendNum() {
		return commendNum;
	}

	public void setCommendNum(long commendNum) {
		this.commendNum = commendNum;
	}
}
