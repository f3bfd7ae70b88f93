package com.synerel.session.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.synerel.base.BaseApplication;
import com.synerel.session.entity.UserEntity;

/**
 * Keeps the logged-in user in preferences, so that the session outlives the process. Reading never
 * gives null: with no stored user it gives an empty (logged-out) entity.
 */
public class UserEntityKeeper {

	private static final String PREFS_NAME = "com_synerel_session";
	private static final String KEY_USER = "user_entity";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static UserEntity readAccessToken() {
		return readAccessToken(BaseApplication.getAppContext());
	}

	public static UserEntity readAccessToken(Context context) {
		String json = prefs(context).getString(KEY_USER, null);
		UserEntity entity = null;
		if (json != null) {
			try {
				entity = new Gson().fromJson(json, UserEntity.class);
			} catch (Exception e) {
				entity = null;
			}
		}
		return entity != null ? entity : new UserEntity();
	}

	public static void writeAccessToken(UserEntity entity) {
		writeAccessToken(BaseApplication.getAppContext(), entity);
	}

	public static void writeAccessToken(Context context, UserEntity entity) {
		if (entity == null) {
			return;
		}
		prefs(context).edit().putString(KEY_USER, new Gson().toJson(entity)).commit();
	}

	/**
	 * Logs out: the token and secret are dropped; the user name stays for the next login form.
	 */
	public static void clear(Context context) {
		UserEntity old = readAccessToken(context);
		UserEntity entity = new UserEntity();
		entity.setUserName(old.getUserName());
		prefs(context).edit().putString(KEY_USER, new Gson().toJson(entity)).commit();
	}
}
