package com.synerel.session;

import android.content.Context;

import com.synerel.base.BaseApplication;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ToastUtils;
import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.synerel.session.manager.SessionManager;
import com.synerel.session.utils.UserEntityKeeper;

/**
 * The user's session: who is logged in, and the ways to log in, register and log out.
 */
public class Session {

	public static final String ACTION_SESSION_LOGOUT = "session_logout";

	/**
	 * The stored user; a logged-out user when nobody is logged in (never null).
	 */
	public static UserEntity getUserEntity() {
		return UserEntityKeeper.readAccessToken(BaseApplication.getAppContext());
	}

	public static boolean isLogin() {
		return getUserEntity().isLogin();
	}

	/**
	 * Calls back at once with the logged-in user; otherwise opens the login screen and calls back
	 * when it closes, if the user has logged in by then.
	 */
	public static void getSession(Context context, SessionCallback callback) {
		UserEntity user = getUserEntity();
		if (user.isLogin()) {
			if (callback != null) {
				callback.callback(user);
			}
		} else {
			SessionManager.getInstance().enterLogin(context, callback, false);
		}
	}

	/**
	 * Calls back at once with the logged-in user; otherwise opens the login screen and calls back
	 * with the user (logged in or not) when it closes.
	 */
	public static void startNormalLogin(Context context, SessionCallback callback) {
		UserEntity user = getUserEntity();
		if (user.isLogin()) {
			if (callback != null) {
				callback.callback(user);
			}
		} else {
			SessionManager.getInstance().enterLogin(context, callback, true);
		}
	}

	/**
	 * Opens the register flow and calls back with the user when it ends.
	 */
	public static void startRegister(Context context, SessionCallback callback) {
		SessionManager.getInstance().enterRegister(context, callback);
	}

	/**
	 * Asks the WeChat app for a login; its answer comes to WXEntryActivity, which ends the session
	 * flow. Without the WeChat app the callback is told the current user at once.
	 */
	public static void startWeiXinLogin(Context context, SessionCallback callback) {
		SessionManager.getInstance().waitFor(callback, true);
		if (!OtherSessionController.getInstance().requestWeiXinAuth(context)) {
			ToastUtils.showToast("您还未安装微信客户端");
			SessionManager.getInstance().sessionCallback(context);
		}
	}

	/**
	 * Drops the stored token and tells the app ("session_logout").
	 */
	public static void logout() {
		UserEntityKeeper.clear(BaseApplication.getAppContext());
		LocalBroadcasts.sendLocalBroadcast(ACTION_SESSION_LOGOUT);
	}
}
