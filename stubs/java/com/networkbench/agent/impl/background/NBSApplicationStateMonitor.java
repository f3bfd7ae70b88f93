// Stand-in for NetworkBench (Tingyun) APM: com.networkbench.agent.impl.background.NBSApplicationStateMonitor.
// Start/stop reports are accepted and dropped.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

	private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

	public static NBSApplicationStateMonitor getInstance() {
		return INSTANCE;
	}

	public void activityStarted(String name) {
	}

	public void activityStopped(String name) {
	}
}
