package com.synerel.base.secure.encode;

/**
 * Base64 (RFC 2045 alphabet) for the captcha pictures the session server sends.
 */
public class Base64 {

	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
