package com.synerel.sdk.api;

/**
 * The envelope of the SDK servers' replies: {code, msg, data}; code 200 is success.
 */
public class BaseResult<T> {
	public int code;
	public String msg;
	public T data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
