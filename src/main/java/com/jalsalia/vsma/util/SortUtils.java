/*
 * Sorts a list in place, ascending or descending, by a string taken from each element. The string
 * comes from a public method looked up by name through reflection, and an option compares purely
 * numeric strings by value.
 */
package com.jalsalia.vsma.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按对象某个 getter 返回的字符串给列表排序
 */
public class SortUtils {

	/**
	 * @param methodName 取排序字段的方法名
	 * @param args       该方法的参数，可为 null
	 * @param argTypes   参数类型，可为 null
	 * @param sortMode   "desc" 为降序，其余（含 null）为升序
	 */
	public static void sortByString(List<?> list, String methodName, Object[] args, Class<?>[] argTypes,
			String sortMode) {
		sort(list, methodName, args, argTypes, sortMode, false);
	}

	/**
	 * 同 sortByString，但两边都是数字时按数值比较（如尺码 "90" 排在 "100" 前）
	 */
	public static void sortByStringCritical(List<?> list, String methodName, Object[] args,
			Class<?>[] argTypes, String sortMode) {
		sort(list, methodName, args, argTypes, sortMode, true);
	}

	private static void sort(List<?> list, final String methodName, final Object[] args,
			final Class<?>[] argTypes, String sortMode, final boolean critical) {
		// Null lists and lists with fewer than two elements are left untouched.
		if (list == null || list.size() < 2) {
			return;
		}
		final boolean desc = "desc".equalsIgnoreCase(sortMode);
		// Collections.sort is stable, so elements with equal keys keep their original order.
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				// The key is fetched again through reflection on every comparison.
				String a = value(lhs, methodName, args, argTypes);
				String b = value(rhs, methodName, args, argTypes);
				int ret;
				if (critical && isNumber(a) && isNumber(b)) {
					// Critical mode: "90" and "100" both parse, so 90.0 sorts first, while plain
					// string order would put "100" first because '1' precedes '9'.
					ret = Double.compare(Double.parseDouble(a), Double.parseDouble(b));
				} else {
					ret = a.compareTo(b);
				}
				return desc ? -ret : ret;
			}
		});
	}

	private static String value(Object obj, String methodName, Object[] args, Class<?>[] argTypes) {
		try {
			Method m = obj.getClass().getMethod(methodName, argTypes == null ? new Class<?>[0] : argTypes);
			Object v = m.invoke(obj, args == null ? new Object[0] : args);
			return v == null ? "" : v.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean isNumber(String str) {
		return str.matches("^[0-9]+(\\.[0-9]+)?$");
	}
}
