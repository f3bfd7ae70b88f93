package com.jalsalia.vsma.common.exception;

/**
 * 服务器返回错误（非 200 的 http 状态，或接口返回的错误信息）
 */
public class ServerErrorException extends Exception {
	public ServerErrorException(String msg) {
		super(msg);
	}
}
