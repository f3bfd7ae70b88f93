package com.synerel.statistics;

/**
 * The statistics client. Started once CpConfig is filled; with no statistics server it sends
 * nothing and only remembers that it runs.
 */
public class CpClient {

	private static boolean sStarted;
	private static long sStartTime;

	public static synchronized void start() {
		if (!sStarted) {
			sStarted = true;
			sStartTime = System.currentTimeMillis();
		}
	}

	public static synchronized boolean isStarted() {
		return sStarted;
	}

	public static synchronized long getStartTime() {
		return sStartTime;
	}
}
