package com.synerel.sdk.session.model.request;

import com.synerel.base.utils.BaseParam;

/**
 * Parameters of login: the account, the MD5 of the password and the secure check's session id and
 * captcha.
 */
public class LoginParam extends BaseParam {
	public String userName;
	public String passWord;
	public String sessionId;
	public String captchaCode;
}
