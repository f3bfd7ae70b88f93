/*
 * Holds an action number and its varargs parameters for one connection task.
 */
package com.jalsalia.vsma.util.connection;

/**
 * 一次连接任务：动作编号和参数
 */
public class BaseTask {
	public int action;
	public Object[] params;

	public BaseTask(int action, Object... params) {
		this.action = action;
		this.params = params;
	}
}
