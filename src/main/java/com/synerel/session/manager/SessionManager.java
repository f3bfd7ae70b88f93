package com.synerel.session.manager;

import android.content.Context;
import android.content.Intent;

import com.synerel.base.BaseApplication;
import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.session.model.request.LoginParam;
import com.synerel.sdk.session.model.request.RegisterParam;
import com.synerel.sdk.session.model.result.UserResult;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

/**
 * Runs the login and register screens for a waiting SessionCallback, and the login/register
 * requests. The app may install its own subclass (setInstance) to change the requests.
 * When a session screen closes, sessionCallback(Context) tells the waiting callback the user:
 * always for startNormalLogin/startRegister/startWeiXinLogin, only when logged in for getSession.
 */
public class SessionManager {

	private static SessionManager sInstance;

	private SessionCallback mPendingCallback;
	private boolean mCallbackAlways;

	public static synchronized SessionManager getInstance() {
		if (sInstance == null) {
			sInstance = new SessionManager();
		}
		return sInstance;
	}

	public static synchronized void setInstance(SessionManager manager) {
		if (manager != null) {
			if (sInstance != null) {
				manager.mPendingCallback = sInstance.mPendingCallback;
				manager.mCallbackAlways = sInstance.mCallbackAlways;
			}
			sInstance = manager;
		}
	}

	/**
	 * The waiting callback is replaced by the new one.
	 */
	public synchronized void waitFor(SessionCallback callback, boolean always) {
		mPendingCallback = callback;
		mCallbackAlways = always;
	}

	public void enterLogin(Context context, SessionCallback callback, boolean always) {
		waitFor(callback, always);
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void enterRegister(Context context, SessionCallback callback) {
		waitFor(callback, true);
		SessionCreator.getSessionFlow().enterRegister(context);
	}

	/**
	 * A session screen has closed: the waiting callback, if any, is told the current user.
	 */
	public void sessionCallback(Context context) {
		SessionCallback callback;
		boolean always;
		synchronized (this) {
			callback = mPendingCallback;
			always = mCallbackAlways;
			mPendingCallback = null;
		}
		if (callback == null) {
			return;
		}
		UserEntity user = UserEntityKeeper.readAccessToken(context != null ? context : BaseApplication.getAppContext());
		if (always || user.isLogin()) {
			callback.callback(user);
		}
	}

	/**
	 * POSTs the login; onSuccess gets the UserEntity.
	 */
	public void login(LoginParam param, VipAPICallback callBack) {
		AQueryCallbackUtil.post(APIConfig.POST_SESSION_LOGIN, param, UserResult.class, callBack);
	}

	/**
	 * POSTs the registration; onSuccess gets the UserEntity.
	 */
	public void register(RegisterParam param, VipAPICallback callBack) {
		AQueryCallbackUtil.post(APIConfig.POST_SESSION_REGISTER, param, UserResult.class, callBack);
	}
}
