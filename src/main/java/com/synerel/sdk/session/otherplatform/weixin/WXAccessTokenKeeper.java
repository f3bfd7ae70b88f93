/*
 * Stores the token of a WeChat login as Gson JSON under one key of a private preferences file, and
 * can wipe that file.
 */
package com.synerel.sdk.session.otherplatform.weixin;

import android.content.Context;

import com.google.gson.Gson;
import com.synerel.base.BaseApplication;

/**
 * Keeps the WeChat token of the last WeChat login in preferences.
 */
public class WXAccessTokenKeeper {

	private static final String PREFS_NAME = "com_synerel_session_weixin";
	private static final String KEY_TOKEN = "wx_access_token";

	public static void write(WXAccessToken token) {
		BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_TOKEN, new Gson().toJson(token)).commit();
	}

	/**
	 * Clears every key of the file, not just the token; commit writes before it returns.
	 */
	public static void clear() {
		BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
