/*
 * Overrides login to POST the LoginParam to APIConfig.POST_SESSION_LOGIN through
 * AQueryCallbackUtil, asking for the reply as a UserResult and reporting it to the given callback.
 */
package com.jalsalia.vsma.helper;

import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.session.manager.SessionManager;
import com.synerel.sdk.session.model.request.LoginParam;
import com.synerel.sdk.session.model.result.UserResult;

public class CustomSessionManager extends SessionManager {

	@Override
	public void login(LoginParam param, VipAPICallback callBack) {
		AQueryCallbackUtil.post(APIConfig.POST_SESSION_LOGIN, param, UserResult.class, callBack);
	}
}
