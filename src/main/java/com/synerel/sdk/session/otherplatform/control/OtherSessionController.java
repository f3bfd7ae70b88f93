/*
 * Starts a WeChat login and turns its result into a stored user of the shop, through one shared
 * instance. requestWeiXinAuth hands an authorisation request to the WeChat app, and wxLogin takes
 * the auth code from that authorisation and posts it to the server. On a logged-in answer, wxLogin
 * marks the user for auto login with type 3000, saves it with UserEntityKeeper, and only then
 * tells the caller.
 */
package com.synerel.sdk.session.otherplatform.control;

import android.content.Context;

import com.synerel.base.utils.BaseParam;
import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.session.model.result.UserResult;
import com.synerel.sdk.session.otherplatform.weixin.Constants;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Login through another platform (WeChat).
 */
public class OtherSessionController {

	private static OtherSessionController sInstance;

	/**
	 * Created lazily on the first call; synchronized so that two threads cannot make two
	 * instances.
	 */
	public static synchronized OtherSessionController getInstance() {
		if (sInstance == null) {
			sInstance = new OtherSessionController();
		}
		return sInstance;
	}

	/**
	 * Asks the WeChat app to authorise a login; false when WeChat is not installed.
	 */
	public boolean requestWeiXinAuth(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
		if (!api.isWXAppInstalled()) {
			return false;
		}
		api.registerApp(Constants.APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state with its answer, so the reply can be matched to this request.
		req.state = "session_weixin_login";
		return api.sendReq(req);
	}

	/**
	 * Exchanges WeChat's auth code for a user of the shop, stores it (type 3000) and hands it to
	 * onSuccess.
	 */
	public void wxLogin(String code, final VipAPICallback callback) {
		WeiXinLoginParam param = new WeiXinLoginParam();
		param.code = code;
		AQueryCallbackUtil.post(APIConfig.POST_SESSION_WEIXIN_LOGIN, param, UserResult.class, new VipAPICallback() {
			@Override
			public void onSuccess(Object data) {
				UserEntity user = (UserEntity) data;
				// A missing user, or one the server does not mark as logged in, goes through this
				// callback's own onFailed, so the caller gets an ordinary failure with code -1.
				if (user == null || !user.isLogin()) {
					onFailed(new VipAPIStatus(-1, "登录失败"));
					return;
				}
				user.setAuto(true);
				user.setType(3000);
				user.setSaveTime(System.currentTimeMillis());
				UserEntityKeeper.writeAccessToken(user);
				// The user is saved even when no caller callback was given.
				if (callback != null) {
					callback.onSuccess(user);
				}
			}

			@Override
			public void onFailed(VipAPIStatus status) {
				if (callback != null) {
					callback.onFailed(status);
				}
			}
		});
	}

	static class WeiXinLoginParam extends BaseParam {
		public String code;
	}
}
