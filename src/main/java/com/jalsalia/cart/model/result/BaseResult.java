package com.jalsalia.cart.model.result;

/**
 * Common head of every answer: {code, msg, data}, 200 meaning OK.
 */
public class BaseResult {
	public int code;
	public String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
