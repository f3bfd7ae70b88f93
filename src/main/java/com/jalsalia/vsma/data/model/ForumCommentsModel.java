/*
 * Gson model of one comment: its id, author uid, content, reply target, creation time, like count
 * and liked flag, plus a nested author with nickname and avatar. Every scalar is kept as a string,
 * counts and flags included, so callers parse them before any arithmetic or test.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 帖子的一条评论
 */
public class ForumCommentsModel implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("uid")
	private String uid;

	@SerializedName("content")
	private String content;

	@SerializedName("to_who")
	private String to_who;

	@SerializedName("create_time")
	private String create_time;

	/**
	 * A string, so it must be parsed before it is counted up or compared as a number.
	 */
	@SerializedName("commend_num")
	private String commend_num;

	/**
	 * Kept as the raw string flag that the server sends.
	 */
	@SerializedName("is_commend")
	private String is_commend;

	@SerializedName("userInfo")
	private UserInfo userInfo;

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

	public String getTo_who() {
		return to_who;
	}

	public void setTo_who(String to_who) {
		this.to_who = to_who;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCommend_num() {
		return commend_num;
	}

	public void setCommend_num(String commend_num) {
		this.commend_num = commend_num;
	}

	public String getIs_commend() {
		return is_commend;
	}

	public void setIs_commend(String is_commend) {
		this.is_commend = is_commend;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Has only getters; its fields are filled when the JSON is parsed.
	 */
	public static class UserInfo implements Serializable {
		@SerializedName("nickname")
		private String nickname;
		@SerializedName("avatar")
		private String avatar;

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
