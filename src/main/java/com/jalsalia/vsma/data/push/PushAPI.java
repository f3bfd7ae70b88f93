/*
 * HTTP client for the push server: it registers this device for push, fetches a single message,
 * and reports when a push message is opened. Each call builds a GET request from the fixed base
 * address plus a path, adds query parameters, runs it through the inherited doGet and reads the
 * reply. None of the methods catch errors; request and parse failures are thrown to the caller.
 */
package com.jalsalia.vsma.data.push;

import android.content.Context;

import com.synerel.session.Session;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.BaseInfo;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.push.mqtt.Constants;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.LogUtils;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PushAPI extends BaseHttpClient {
	static String BASE_URL = "http://mp.push-host.example";

	public PushAPI(Context context) {
		super(context);
	}
	public boolean registerPush() throws Exception {
		URLGenerator urlGen = new URLGenerator(BASE_URL + "/apns/device_reg");
		urlGen.setNoAppendParams();
		urlGen.addStringParam("app_name",
				"woshimami_android");
		urlGen.addStringParam("app_version", AppConfig.getInstance()
				.getAppVersion());
		// Logged-in users send both their user name and user id. Everyone else sends user_id 0 and
		// no vipruid.
		if(Session.isLogin()){
			urlGen.addStringParam("user_id", BaseInfo.getUserName());
			urlGen.addStringParam("vipruid", BaseInfo.getUserId());
		}
		else{
			urlGen.addStringParam("user_id", 0);
		}
		// The same pull token is sent as device_token by pushMessageOpen, while the device mid
		// goes separately below.
		String token = Constants.getPullToken(mContext, "woshimami_android");
		urlGen.addStringParam("device_token", token);
		urlGen.addStringParam("mid", BaseInfo.getDeviceToken());
		urlGen.addStringParam("status", 1);
		urlGen.addStringParam("warehouse",BaseInfo.getWarehouse());
		
		String data = doGet(urlGen);
		// The reply must be a JSON object with a result string, and the method returns true only
		// for exactly ok. A non-object reply throws ClassCastException and a missing result throws
		// JSONException, both to the caller.
		boolean isEquals = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("result").equals("ok");
		return isEquals;
	}

	@Deprecated
	public PushModel getPushInfo() throws Exception{
		URLGenerator urlGen = new URLGenerator(BASE_URL + "/apns/get_single_msg");
		urlGen.setNoAppendParams();
		String devicetoken = BaseInfo.getDeviceToken();
		urlGen.addStringParam("devicetoken", devicetoken);
		urlGen.addStringParam("appname", "vsma_android");
		String data = doGet(urlGen);
		LogUtils.info(data);
		List<?> messages = JsonUtils.parseJson2List(data, PushModel.class);
		// Only the first parsed message is returned; an empty list throws from get(0).
		return (PushModel) messages.get(0);
	}

	
	/**
	 * NotificationActionActivity calls this on a background thread when a notification is tapped.
	 * The push id and group id identify which message was opened.
	 */
	public boolean pushMessageOpen(String id, String groupid) throws Exception {
		URLGenerator urlGen = new URLGenerator(BASE_URL + "/apns/message_open");
		urlGen.setNoAppendParams();
		urlGen.addStringParam("push_id", id);
		String token = Constants.getPullToken(mContext, "woshimami_android");
		urlGen.addStringParam("device_token", token);
		urlGen.addStringParam("app_name", "woshimami_android");
		urlGen.addStringParam("group_id", groupid);
		
		String data = doGet(urlGen);
		boolean isEquals = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("result").equals("ok");
		return isEquals;
	}
}
