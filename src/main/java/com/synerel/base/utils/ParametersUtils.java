package com.synerel.base.utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a BaseParam into request parameters (its non-null fields, by field name; a field declared
 * in a subclass wins over a field of the same name in a superclass) and request headers (the
 * given header map plus the fields marked VipAPISecret).
 */
public class ParametersUtils {

	private final Map<String, String> mReqMap = new TreeMap<String, String>();
	private final Map<String, String> mHeaderMap = new HashMap<String, String>();

	public ParametersUtils(BaseParam param) {
		this(param, null);
	}

	public ParametersUtils(BaseParam param, Map<String, String> headers) {
		if (headers != null) {
			mHeaderMap.putAll(headers);
		}
		if (param == null) {
			return;
		}
		for (Class<?> clazz = param.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				String name = field.getName();
				boolean secret = field.isAnnotationPresent(VipAPISecret.class);
				if (secret ? mHeaderMap.containsKey(name) : mReqMap.containsKey(name)) {
					continue;
				}
				Object value;
				try {
					field.setAccessible(true);
					value = field.get(param);
				} catch (IllegalAccessException e) {
					continue;
				}
				if (value == null) {
					continue;
				}
				if (secret) {
					mHeaderMap.put(name, String.valueOf(value));
				} else {
					mReqMap.put(name, String.valueOf(value));
				}
			}
		}
	}

	/**
	 * The parameters as a form body for a POST.
	 */
	public Map<String, String> getReqMap() {
		return new TreeMap<String, String>(mReqMap);
	}

	public Map<String, String> getHeaderMap() {
		return new HashMap<String, String>(mHeaderMap);
	}

	/**
	 * The query string, with its leading '?', to append to a URL.
	 */
	public String getReqURL() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : mReqMap.entrySet()) {
			sb.append(sb.length() == 0 ? '?' : '&');
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * baseUrl with the parameters as its query string.
	 */
	public String getReqURL(String baseUrl) {
		String query = getReqURL();
		if (query.length() == 0) {
			return baseUrl;
		}
		if (baseUrl.indexOf('?') >= 0) {
			return baseUrl + "&" + query.substring(1);
		}
		return baseUrl + query;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
