package com.synerel.sdk.api;

/**
 * The outcome of a failed API call: the server's code and message, or an HTTP/network code.
 */
public class VipAPIStatus {

	private int code;
	private String message;

	public VipAPIStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
