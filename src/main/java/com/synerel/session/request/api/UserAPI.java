package com.synerel.session.request.api;

import android.content.Context;

import com.synerel.base.utils.ParametersUtils;
import com.synerel.sdk.api.APIConfig;
import com.synerel.session.request.param.UserParam;

/**
 * Account requests of the session module.
 */
public class UserAPI {

	private final Context mContext;

	public UserAPI(Context context) {
		mContext = context;
	}

	/**
	 * Registers the account; the reply {code, msg, data: UserEntity} goes to onComplete.
	 */
	public void registHttps(UserParam param, ApiCallback callback) {
		ParametersUtils utils = new ParametersUtils(param);
		BaseAPI.doPost(mContext, APIConfig.POST_SESSION_REGISTER, utils.getReqMap(), utils.getHeaderMap(), callback);
	}
}
