// Stand-in for NetworkBench (Tingyun) APM: com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation.
// Passes the call straight through to AsyncTask.execute.
package com.networkbench.agent.impl.instrumentation;

import android.os.AsyncTask;

public class NBSAsyncTaskInstrumentation {

	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		return task.execute(params);
	}
}
