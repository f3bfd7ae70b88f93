package com.jalsalia.pay.model.response;

/**
 * Head of the pay server's answers: code (200 = OK) and msg.
 */
public class BaseResponse {
	public int code;
	public String msg;
}
