/*
 * Converts between JSON text and Java objects with one shared Gson instance.
 * objectfillWithJSONObjectList offers a second path, where a caller-supplied
 * CustomerFIllJsonObject fills new instances from org.json objects.
 */
package com.jalsalia.vsma.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalsalia.vsma.data.model.CustomerFIllJsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * json 与对象的互相转换
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static Object parseJson2Obj(String json, Class<?> cls) {
		return gson.fromJson(json, cls);
	}

	/** Throws JSONException, as its callers expect, for text that is no JSON array. */
	public static <T> ArrayList<T> parseJson2List(String json, Class<T> cls) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		// Gson's parse errors propagate as they are; valid JSON that is not an array, such as an
		// object, becomes a JSONException.
		JsonElement root = JsonParser.parseString(json);
		if (!root.isJsonArray()) {
			throw new JSONException("not a JSON array: " + json);
		}
		JsonArray array = root.getAsJsonArray();
		for (JsonElement element : array) {
			list.add(gson.fromJson(element, cls));
		}
		return list;
	}

	public static String parseObj2Json(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * 用 filler 把 json 数组的每一项填进一个新的 cls 实例
	 */
	public static <T> ArrayList<T> objectfillWithJSONObjectList(String json, Class<T> cls,
			CustomerFIllJsonObject filler) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			// cls needs an accessible no-argument constructor. Each element must be a JSON object,
			// or getJSONObject throws, and the filler gets both the element and the new instance.
			T item = cls.newInstance();
			filler.fillWithJSONObject(array.getJSONObject(i), item);
			list.add(item);
		}
		return list;
	}
}
