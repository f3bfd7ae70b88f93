package com.jalsalia.cart.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers of the cart, pay and wallet screens.
 */
public class Utils {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/**
	 * Formats a time in milliseconds with the pattern, e.g. "yyyy-MM-dd".
	 */
	public static String formatDate(long timeMillis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
	}

	/**
	 * Hides the soft keyboard that the edit text opened.
	 */
	public static void keyboardOff(Activity activity, EditText editText) {
		if (activity == null || editText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isNull(String text) {
		return text == null || text.trim().length() == 0;
	}
}
