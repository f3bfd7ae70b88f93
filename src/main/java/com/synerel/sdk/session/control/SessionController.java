package com.synerel.sdk.session.control;

import com.synerel.base.BaseApplication;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.session.model.request.LoginParam;
import com.synerel.sdk.session.model.request.RegisterParam;
import com.synerel.session.manager.SessionManager;

/**
 * What the login and register screens ask of the session module; the requests go through the
 * installed SessionManager.
 */
public class SessionController {

	/**
	 * passWordMd5 is the MD5 of the password. onSuccess gets the UserEntity.
	 */
	public void login(String userName, String passWordMd5, String sessionId, String captchaCode, VipAPICallback callback) {
		LoginParam param = new LoginParam();
		param.userName = userName;
		param.passWord = passWordMd5;
		param.sessionId = sessionId;
		param.captchaCode = captchaCode;
		SessionManager.getInstance().login(param, callback);
	}

	/**
	 * passWordMd5 is the MD5 of the password; gender 1 male, 0 female. onSuccess gets the UserEntity.
	 */
	public void register(String userName, String passWordMd5, int gender, String sessionId, String captchaCode,
			VipAPICallback callback) {
		RegisterParam param = new RegisterParam();
		param.userName = userName;
		param.passWord = passWordMd5;
		param.gender = String.valueOf(gender);
		param.sessionId = sessionId;
		param.captchaCode = captchaCode;
		SessionManager.getInstance().register(param, callback);
	}

	/**
	 * A session screen of the given kind (1000 register, 2000 login, 3000 WeChat) has closed.
	 */
	public void sessionCallback(int type) {
		SessionManager.getInstance().sessionCallback(BaseApplication.getAppContext());
	}
}
