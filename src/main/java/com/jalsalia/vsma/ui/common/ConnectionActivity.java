/*
 * Base activity that owns one BaseExecutor for running numbered actions, created in onCreate with
 * this activity passed as its OnTaskHandlerListener. The async methods wrap an action code and its
 * parameters in a BaseTask, or take a Runnable, and hand it to connectInPool. The sync method
 * hands the task to connectInQueue instead. stopTask disconnects and drops the executor, and any
 * later async or sync call builds a fresh one.
 */
package com.jalsalia.vsma.ui.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.util.connection.BaseExecutor;
import com.jalsalia.vsma.util.connection.BaseTask;
import com.jalsalia.vsma.util.connection.OnTaskHandlerListener;

public abstract class ConnectionActivity extends FragmentActivity implements OnTaskHandlerListener {
	
	
	private BaseExecutor mConnectionTask;

	/**
	 * Self reference that getActivity returns; onDestroy clears it, so getActivity returns null
	 * after that.
	 */
	private ConnectionActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mConnectionTask = new BaseExecutor(this, false);
	}

	protected void async(int action, Object... params) {
		async(new BaseTask(action, params));
	}

	protected void async(Runnable task) {
		// The executor is null after stopTask, so a new one is built here rather than throwing
		// NullPointerException.
		if (Utils.isNull(mConnectionTask)) {
			mConnectionTask = new BaseExecutor(this, false);
		}
		mConnectionTask.connectInPool(task);
	}

	private void async(BaseTask task) {
		if (Utils.isNull(mConnectionTask)) {
			mConnectionTask = new BaseExecutor(this, false);
		}
		mConnectionTask.connectInPool(task);
	}

	/**
	 * Same as async(int, Object...) except that the task goes to connectInQueue rather than
	 * connectInPool.
	 */
	protected void sync(int action, Object... params) {
		BaseTask task = new BaseTask(action, params);
		sync(task);
	}

	private void sync(BaseTask task) {
		if (Utils.isNull(mConnectionTask)) {
			mConnectionTask = new BaseExecutor(this, false);
		}
		mConnectionTask.connectInQueue(task);
	}

	protected void stopTask() {
		if (Utils.notNull(mConnectionTask)) {
			mConnectionTask.disconnect();
		}
		// Clearing the field means the next async or sync call creates a new executor.
		mConnectionTask = null;
	}

	 

	@Override
	protected void onDestroy() {
		LogUtils.error("------------------stopTask-------------------");
		stopTask();
		mConnectionTask = null;
		mActivity = null;
		super.onDestroy();

	}

	protected ConnectionActivity getActivity() {
		return mActivity;
	}

}
