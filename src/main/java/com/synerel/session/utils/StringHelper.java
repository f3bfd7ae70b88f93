/*
 * Holds regex checks of account fields, each false for null, and a masker for phone numbers. Every
 * pattern is anchored and needs at least one character, so an empty string fails all checks.
 */
package com.synerel.session.utils;

import java.util.regex.Pattern;

/**
 * Checks of account fields.
 */
public class StringHelper {

	private static final Pattern PURE_NUMBER = Pattern.compile("^[0-9]+$");
	/**
	 * "13812345678" passes; "1390000" (7 digits) and "23812345678" fail.
	 */
	private static final Pattern CELLPHONE = Pattern.compile("^1[0-9]{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern NUM_OR_LETTER = Pattern.compile("^[A-Za-z0-9]+$");
	/**
	 * Covers U+4E00 to U+9FA5 only: "李小明" passes, "李小明1" fails.
	 */
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

	public static boolean isPureNumber(String s) {
		return s != null && PURE_NUMBER.matcher(s).matches();
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isCellphone(String s) {
		return s != null && CELLPHONE.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isNumOrLetter(String s) {
		return s != null && NUM_OR_LETTER.matcher(s).matches();
	}

	public static boolean isChinese(String s) {
		return s != null && CHINESE.matcher(s).matches();
	}

	/**
	 * Hides the middle of a phone number: 13812345678 → 138****5678.
	 */
	public static String replacePhoneStr(String phone) {
		// Shorter strings come back as they are; an 8-character "12345678" becomes "123****5678".
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}
}
