/*
 * Checked exception for a missing network connection, always carrying the fixed network message.
 */
package com.jalsalia.vsma.common.exception;

/**
 * 网络未连接异常
 */
public class NotConnectionException extends Exception {
	public NotConnectionException() {
		super(ExceptionDefine.NETWORK_NOTCONNECTION_MSG);
	}
}
