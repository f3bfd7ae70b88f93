package com.synerel.session.request.param;

import com.synerel.base.utils.BaseParam;

/**
 * Parameters of register: the account (phone number or e-mail), the MD5 of the password, the
 * gender (1 male, 0 female) and the secure check's session id and captcha.
 */
public class UserParam extends BaseParam {
	public String userName;
	public String passWord;
	public String gender;
	public String sessionId;
	public String captchaCode;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setGender(int gender) {
		this.gender = String.valueOf(gender);
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setCaptchaCode(String captchaCode) {
		this.captchaCode = captchaCode;
	}
}
