/*
 * Converts between JSON text and objects through one shared Gson instance.
 */
package com.jalsalia.cart.common.utils;

import com.google.gson.Gson;

/**
 * gson conversions between JSON text and objects.
 */
public class JsonUtils {

	/**
	 * A Gson instance is thread-safe, so one instance serves every call.
	 */
	private static final Gson GSON = new Gson();

	public static <T> T parseJson2Obj(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static String parseObj2Json(Object obj) {
		return GSON.toJson(obj);
	}
}
