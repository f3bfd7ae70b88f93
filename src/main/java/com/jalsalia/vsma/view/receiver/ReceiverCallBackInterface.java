/*
 * Callback through which receivers pass an action, a result and optional extra values.
 */
package com.jalsalia.vsma.view.receiver;

public interface ReceiverCallBackInterface {
	/**
	 * 广播服务返回结果
	 * 
	 * @param result
	 */
	public void ReceiveResult(String action, String result,
			Object... objResult);
}
