/*
 * Collects the params for one endpoint in insertion order, and renders them either as a GET query
 * through getURL() or as a base URL, param map and signed header for POST. getURL() first adds the
 * common params (app name, version, device token, warehouse, login fields and timestamp) unless
 * setNoAppendParams() was called. addNormalParam never overwrites params that were set explicitly.
 * getHeaders() signs the params after sorting them by key. SmartRouteUtil records the latest
 * failure code for each URL in a static map that all instances share.
 */
package com.jalsalia.vsma.data.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.util.EnctryptUtils;
import com.jalsalia.vsma.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口地址与参数：GET 用 getURL()（带参数），POST 用 getBaseURL() + getParams()
 */
public class URLGenerator {
	private final String baseUrl;
	/**
	 * Insertion order sets the query order; re-adding a key replaces its value but keeps its first
	 * position.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	/** 为 true 时 getURL() 自动带上通用参数 */
	private boolean appendParams = true;
	private final SmartRouteUtil smartRouteUtil;

	public URLGenerator(String url) {
		this.baseUrl = url;
		this.smartRouteUtil = new SmartRouteUtil(url);
	}

	/** 值为 null 的参数不发送 */
	public void addParam(String key, String value) {
		// Null values are dropped rather than sent as empty.
		if (value != null) {
			params.put(key, value);
		}
	}

	public void addStringParam(String key, Object value) {
		if (value != null) {
			// Any object is turned into text, for example the integer 480 becomes "480".
			params.put(key, String.valueOf(value));
		}
	}

	/** 加入通用参数；已有的同名参数不覆盖，可重复调用 */
	public void addNormalParam() {
		// putIfAbsent also skips null values, so a missing warehouse or version leaves that key
		// out.
		putIfAbsent("appName", AppConfig.getInstance().getAppName());
		putIfAbsent("appVersion", AppConfig.getInstance().getAppVersion());
		putIfAbsent("deviceToken", AppConfig.getInstance().getDeviceToken());
		putIfAbsent("warehouse", AppConfig.getInstance().getWareHouse());
		// The user info is read before the login check, but it is used only when the user is
		// logged in.
		AccountHelper.UserInfo user = AccountHelper.getInstance().getUserInfo();
		if (AccountHelper.getInstance().isLogin(BaseApplication.getAppContext())) {
			putIfAbsent("userId", user.userId);
			putIfAbsent("userToken", user.userToken);
		}
		// Seconds by integer division, so 12999 ms becomes 12.
		putIfAbsent("timestamp", String.valueOf(new Date().getTime() / 1000));
	}

	/** getURL() 不再自动带通用参数 */
	public void setNoAppendParams() {
		appendParams = false;
	}

	/** 论坛接口的通用参数与签名 */
	public void addNewMMForumParam() {
		// put, not putIfAbsent, so the forum values replace any same-named params.
		params.put("bfrom", "android");
		Context context = BaseApplication.getAppContext();
		if (AccountHelper.getInstance().isLogin(context)) {
			AccountHelper.UserInfo userinfo = AccountHelper.getInstance().getUserInfo();
			Long uctime = new Date().getTime() / 1000;
			// Stays 0 when the package info can't be read.
			int verCode = 0;
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				verCode = info.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.put("tk", userinfo.userToken);
			params.put("uctime", uctime.toString());
			params.put("ver", verCode + "");
			// MD5 of userId, userToken, userSecret and uctime joined in that order, using the same
			// uctime value that was put above.
			params.put("bbs_auth", EnctryptUtils.makeMd5Sum(new String(userinfo.userId + userinfo.userToken
					+ userinfo.userSecret + uctime).getBytes()));
		}
	}

	public String getURL() {
		if (appendParams) {
			// Mutates params, so a second call adds nothing new and keeps the first timestamp.
			addNormalParam();
		}
		StringBuilder sb = new StringBuilder(baseUrl);
		// If the base URL already holds a query, the first param joins with '&': "a?x=1" plus k=v
		// gives "a?x=1&k=v".
		boolean hasQuery = baseUrl.indexOf('?') != -1;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(hasQuery ? '&' : '?');
			hasQuery = true;
			// Only values are URL-encoded; keys go in as they are.
			sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	public String getBaseURL() {
		return baseUrl;
	}

	public Map<String, String> getParams() {
		// Returns the live map, so changes made through it show up in later URLs and signatures.
		return params;
	}

	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// The TreeMap sorts params by key, so the signature does not depend on insertion order; a
		// null sign gives an empty api_sign.
		String sign = ParamsUtils.getSign(new TreeMap<String, String>(params));
		headers.put("Authorization", "OAuth api_sign=" + (sign == null ? "" : sign));
		return headers;
	}

	public SmartRouteUtil getSmartRouteUtil() {
		return smartRouteUtil;
	}

	private void putIfAbsent(String key, String value) {
		if (value != null && !params.containsKey(key)) {
			params.put(key, value);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw value if the charset is refused.
			return value;
		}
	}

	/**
	 * 记录接口失败（http 状态码，111 为连接失败）
	 */
	public static class SmartRouteUtil {
		/**
		 * Static, so all instances share it; keyed by URL, so the latest failure for a URL
		 * replaces the earlier one.
		 */
		private static final HashMap<String, Integer> downCodes = new HashMap<String, Integer>();
		private final String url;

		SmartRouteUtil(String url) {
			this.url = url;
		}

		public void markDown(int code) {
			// Locked because requests on different threads can write at the same time.
			synchronized (downCodes) {
				downCodes.put(url, code);
			}
			LogUtils.warn("request failed (" + code + "): " + url);
		}
	}
}
