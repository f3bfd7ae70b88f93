/*
 * Message strings for the app's exceptions; NotConnectionException uses the network one.
 */
package com.jalsalia.vsma.common.exception;

public class ExceptionDefine {
	
	public final static String NETWORK_NOTCONNECTION_MSG = "网络未连接";
	
	public final static String JSON_PARSE_ERROR = "返回数据异常";
}
