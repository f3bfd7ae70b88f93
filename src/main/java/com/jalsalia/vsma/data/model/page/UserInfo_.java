/*
 * A user as embedded in forum data, used by ArticleInfo for the author and by HotWhisper for the
 * commenter. Fields come from uid, nickname, face and sign; all are strings and stay null when the
 * server omits them.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 发帖人
 */
public class UserInfo_ implements Serializable {

	@SerializedName("uid")
	private String uid;

	@SerializedName("nickname")
	private String nickname;

	@SerializedName("face")
	private String face;

	@SerializedName("sign")
	private String sign;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
