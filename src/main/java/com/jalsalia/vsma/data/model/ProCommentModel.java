/*
 * Read-only model of one product comment: its text, post time, integer score, size name, and the
 * commenter, who has an avatar, a display name and a list of babies, each with a gender name and
 * an age. Only getters are given, so the values come from parsing.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品的一条评论（/vsma/goods/comment/list/v1 的 data 项）
 */
public class ProCommentModel implements Serializable {
	private String content;
	private String postAt;
	/**
	 * An int, so a missing score reads as 0.
	 */
	private int score;
	private String sizeName;
	private UserInfo userInfo;

	public String getContent() {
		return content;
	}

	public String getPostAt() {
		return postAt;
	}

	public int getScore() {
		return score;
	}

	public String getSizeName() {
		return sizeName;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** 评论人 */
	public static class UserInfo implements Serializable {
		private String avatar;
		private String showName;
		private ArrayList<babyList> babyList;

		public String getAvatar() {
			return avatar;
		}

		public String getShowName() {
			return showName;
		}

		public ArrayList<babyList> getBabyList() {
			return babyList;
		}
	}

	/** 评论人的宝宝 */
	public static class babyList implements Serializable {
		private String genderName;
		private String age;

		public String getGenderName() {
			return genderName;
		}

		public String getAge() {
			return age;
		}
	}
}
