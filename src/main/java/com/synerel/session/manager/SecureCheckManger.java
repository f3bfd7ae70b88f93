/*
 * Asks the server for the check of one scene with an AQuery GET and hands the callback a
 * SecureCheckEntity parsed from the reply's data, or null.
 */
package com.synerel.session.manager;

import org.json.JSONObject;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.synerel.sdk.api.APIConfig;
import com.synerel.session.entity.SecureCheckEntity;

/**
 * Fetches the secure check (session id and, where the server asks for one, a captcha) for a scene
 * such as "LOGIN" or "REGISTER".
 */
public class SecureCheckManger {

	private final Context mContext;
	private final String mScene;

	public SecureCheckManger(Context context, String scene) {
		mContext = context;
		mScene = scene;
	}

	public void check(final SecureCheckCallback callback) {
		// The t parameter holds the current time, so no two calls use the same URL.
		String url = APIConfig.GET_SESSION_SECURE_CHECK + "?scene=" + mScene + "&t=" + System.currentTimeMillis();
		new AQuery(mContext.getApplicationContext()).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				SecureCheckEntity entity = null;
				// Only code 200 with a data object is parsed. Any other code, no reply or a Gson
				// failure all give the callback null, so callers cannot tell these cases apart.
				if (object != null && object.optInt("code") == 200 && object.optJSONObject("data") != null) {
					try {
						entity = new Gson().fromJson(object.optJSONObject("data").toString(), SecureCheckEntity.class);
					} catch (Exception e) {
						entity = null;
					}
				}
				if (callback != null) {
					callback.callback(entity);
				}
			}
		});
	}
}
