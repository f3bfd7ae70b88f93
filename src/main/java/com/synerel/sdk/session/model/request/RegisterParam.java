package com.synerel.sdk.session.model.request;

import com.synerel.base.utils.BaseParam;

/**
 * Parameters of register: the account, the MD5 of the password, the gender (1 male, 0 female) and
 * the secure check's session id and captcha.
 */
public class RegisterParam extends BaseParam {
	public String userName;
	public String passWord;
	public String gender;
	public String sessionId;
	public String captchaCode;
}
