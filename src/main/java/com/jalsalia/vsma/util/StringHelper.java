/*
 * Static string checks and conversions: blank and true tests, and regex validators for phones,
 * emails, letters, digits and Chinese characters. It also reads a stream to text, formats
 * two-digit times, masks phones, builds strike-through spans and applies a discount from promotion
 * text to a price.
 */
package com.jalsalia.vsma.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringHelper {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** "1" 或 "true" 为真 */
	public static boolean isTrue(String str) {
		return "1".equals(str) || "true".equalsIgnoreCase(str);
	}

	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Bytes are decoded as UTF-8 only after the whole stream is read, so multi-byte characters
		// split across 4096-byte buffers stay intact; the stream is not closed here.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	/** 时间两位显示，如 5 显示为 05 */
	public static String formatTime(int time) {
		// 5 becomes "05", while 12 stays "12".
		return time < 10 ? "0" + time : String.valueOf(time);
	}

	public static boolean isCellphone(String str) {
		// Exactly 11 digits, the first being 1.
		return str != null && str.matches("^1\\d{10}$");
	}

	/**
	 * 促销信息中的 "x折" 作用到价格上：返回 {msg, 折后价}；算不出时返回 null
	 */
	public static String[] formatPms(String msg, String price) {
		if (msg == null || price == null) {
			return null;
		}
		Matcher agio = Pattern.compile("([0-9]+(\\.[0-9]+)?)折").matcher(msg);
		Matcher num = Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(price);
		if (!agio.find() || !num.find()) {
			return null;
		}
		// The price is multiplied by the number before 折, then divided by ten at two decimals.
		// "全场8.5折" with "¥200" gives 1700/10 = 170.00, stripped to "170"; "8折" with "99.9" gives
		// 79.92. Only the first number in each string is used.
		BigDecimal result = new BigDecimal(num.group()).multiply(new BigDecimal(agio.group(1)))
				.divide(BigDecimal.TEN, 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		return new String[] { msg, result.toPlainString() };
	}

	public static SpannableString strikeThrough(String str) {
		SpannableString span = new SpannableString(str);
		span.setSpan(new StrikethroughSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** 手机号中间四位显示为 * */
	public static String replacePhoneStr(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Keeps the first three characters and everything from index 7: "13812345678" becomes
		// "138****5678".
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static boolean isPureNumber(String str) {
		return str != null && str.matches("^[0-9]+$");
	}

	public static boolean isNumOrLetter(String str) {
		return str != null && str.matches("^[A-Za-z0-9]+$");
	}

	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isChinese(String str) {
		return str != null && str.matches("^[\\u4e00-\\u9fa5]+$");
	}
}
