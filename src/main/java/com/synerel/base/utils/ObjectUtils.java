/*
 * Null-aware equality and null checks.
 */
package com.synerel.base.utils;

public class ObjectUtils {

	/**
	 * True when both are null or a.equals(b).
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean checkNull(Object object) {
		return object == null;
	}

	/**
	 * Throws NullPointerException with message when object is null; otherwise returns normally.
	 */
	public static void checkNullAndThrow(Object object, String message) {
		if (object == null) {
			throw new NullPointerException(message);
		}
	}
}
