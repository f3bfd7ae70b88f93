package com.synerel.session.entity;

import java.io.Serializable;

/**
 * The logged-in user as the session server returns it ({userId, userName, userToken, userSecret})
 * plus how it was stored: auto login, login type (1000 register, 2000 normal login, 3000 WeChat)
 * and save time. An entity without a token is the logged-out user.
 */
public class UserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String userToken;
	private String userSecret;
	private boolean auto;
	private int type;
	private long saveTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getUserSecret() {
		return userSecret;
	}

	public void setUserSecret(String userSecret) {
		this.userSecret = userSecret;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public boolean isLogin() {
		return userToken != null && userToken.length() > 0;
	}
}
