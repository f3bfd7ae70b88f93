package com.synerel.sdk.api;

/**
 * Addresses of the SDK's session API.
 */
public class APIConfig {

	public static final String SESSION_HOST = "https://api.shop.example/neptune/session";

	/** POST userName, passWord (MD5), sessionId, captchaCode → {code, msg, data: UserEntity}. */
	public static final String POST_SESSION_LOGIN = SESSION_HOST + "/login/v1";
	/** POST userName, passWord (MD5), gender, sessionId, captchaCode → {code, msg, data: UserEntity}. */
	public static final String POST_SESSION_REGISTER = SESSION_HOST + "/register/v1";
	/** GET scene → {code, msg, data: {needCheck, sessionId, captchaPic (Base64)}}. */
	public static final String GET_SESSION_SECURE_CHECK = SESSION_HOST + "/secure_check/v1";
	/** POST code (WeChat auth code) → {code, msg, data: UserEntity}. */
	public static final String POST_SESSION_WEIXIN_LOGIN = SESSION_HOST + "/weixin_login/v1";
}
