/*
 * Emptiness test for strings: null or zero length, while a whitespace-only string is not empty.
 */
package com.synerel.base.utils;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
