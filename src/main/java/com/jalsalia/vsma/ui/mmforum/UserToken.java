/*
 * Holds four forum credential values that are set once in the constructor and never changed; being
 * Serializable lets it travel in an Intent extra.
 */
package com.jalsalia.vsma.ui.mmforum;

import java.io.Serializable;

/**
 * The logged-in user's forum credentials, passed between the forum screens in the "userToken"
 * extra.
 */
public class UserToken implements Serializable {

	/**
	 * Fixed version id, so serialized tokens stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String token;
	private String userSecret;
	private String userid;
	private String province;

	public UserToken(String token, String userSecret, String userid, String province) {
		this.token = token;
		this.userSecret = userSecret;
		this.userid = userid;
		this.province = province;
	}

	public String getToken() {
		return token;
	}

	public String getUserSecret() {
		return userSecret;
	}

	public String getUserid() {
		return userid;
	}

	public String getProvince() {
		return province;
	}

}
