package com.synerel.session.entity;

/**
 * The server's answer to a secure check: whether a captcha must be typed, the session id to send
 * with login or register, and the captcha picture (Base64).
 */
public class SecureCheckEntity {
	private boolean needCheck;
	private String sessionId;
	private String captchaPic;

	public boolean isNeedCheck() {
		return needCheck;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getCaptchaPic() {
		return captchaPic;
	}
}
