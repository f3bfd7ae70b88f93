package com.synerel.session.utils;

import org.json.JSONObject;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.synerel.base.LocalBroadcasts;
import com.synerel.session.entity.UserEntity;

/**
 * Reads the session server's user replies.
 */
public class JsonUtils {

	public static final String ACTION_SESSION_LOGIN_SUCCESS = "session_login_success";

	/**
	 * Reads {code, msg, data: UserEntity}. On code 200 the user is stored (auto login, with the
	 * given type and the save time), "session_login_success" is broadcast and, if finish, the
	 * activity is closed; otherwise msg is toasted. Returns the stored user, or null.
	 */
	public static UserEntity parseUserEntity(String result, Activity activity, boolean finish, int type) {
		String msg = null;
		try {
			JSONObject json = new JSONObject(result);
			msg = json.optString("msg", null);
			if (json.optInt("code") == 200 && json.optJSONObject("data") != null) {
				UserEntity entity = new Gson().fromJson(json.optJSONObject("data").toString(), UserEntity.class);
				if (entity != null && entity.isLogin()) {
					entity.setAuto(true);
					entity.setType(type);
					entity.setSaveTime(System.currentTimeMillis());
					UserEntityKeeper.writeAccessToken(activity.getApplicationContext(), entity);
					LocalBroadcasts.sendLocalBroadcast(ACTION_SESSION_LOGIN_SUCCESS);
					if (finish) {
						activity.finish();
					}
					return entity;
				}
			}
		} catch (Exception e) {
			msg = null;
		}
		Toast.makeText(activity, msg != null && msg.length() > 0 ? msg : "服务器异常", Toast.LENGTH_SHORT).show();
		return null;
	}
}
