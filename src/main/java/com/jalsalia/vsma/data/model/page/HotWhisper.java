/*
 * One highlighted comment under an article in ArticleInfo.hotWhisper, holding its id, text, the
 * to_who value and the commenter as a UserInfo_, the same type the article uses for its author;
 * userInfo is null when the key is absent.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 热门评论
 */
public class HotWhisper implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("content")
	private String content;

	@SerializedName("to_who")
	private String toWho;

	@SerializedName("userInfo")
	private UserInfo_ userInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getToWho() {
		return toWho;
	}

	public void setToWho(String toWho) {
		this.toWho = toWho;
	}

	public UserInfo_ getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo_ userInfo) {
		this.userInfo = userInfo;
	}
}
