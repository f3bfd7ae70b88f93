// Stand-in for WebRTC's AppRTCDemo sample class org.webrtc.client.LooperExecutor (an Executor
// that runs its tasks one after another on its own thread). Here a plain single-thread executor.
package org.webrtc.client;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LooperExecutor implements Executor {
	private ExecutorService service;
	private volatile Thread thread;

	public synchronized void requestStart() {
		if (service == null) {
			service = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					thread = new Thread(r, "LooperExecutor");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
	}

	public synchronized void requestStop() {
		if (service != null) {
			service.shutdown();
			service = null;
		}
	}

	public boolean checkOnLooperThread() {
		return Thread.currentThread() == thread;
	}

	@Override
	public synchronized void execute(Runnable runnable) {
		if (service != null) {
			service.execute(runnable);
		}
	}
}
