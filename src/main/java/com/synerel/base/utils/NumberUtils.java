package com.synerel.base.utils;

/**
 * Numbers from the strings the servers send; a missing or malformed number reads as 0.
 */
public class NumberUtils {

	public static int getInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return (int) getDouble(s);
		}
	}

	public static double getDouble(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
