/*
 * Callbacks keyed by action: one fetches data or throws, and the others receive data or an
 * exception.
 */
package com.jalsalia.vsma.util.connection;

/**
 * BaseExecutor 的任务回调：onConnection 在后台线程执行，其余两个回到主线程
 */
public interface OnTaskHandlerListener {
	public Object onConnection(int action, Object... params) throws Exception;

	public void onProcessData(int action, Object data, Object... params);

	public void onException(int action, Exception e, Object... params);
}
