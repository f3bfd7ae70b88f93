package com.synerel.statistics;

import android.app.Activity;

import com.synerel.statistics.config.CpConfig;

/**
 * Tells foreground from background for the statistics client: each top-level activity calls
 * wake in onStart and back in onStop. When the count of started activities rises from 0, the app
 * has come to the front (CpConfig.active_backstage_wake); when it falls to 0, it has gone to the
 * back (CpConfig.active_switching_back). Embedded activities (with a parent) are not counted.
 */
public class CpFrontBack {

	private static int sStarted;
	private static boolean sInFront;

	public static synchronized void wake(Activity parent, Activity activity) {
		if (parent != null) {
			return;
		}
		sStarted++;
		if (!sInFront) {
			sInFront = true;
			CpEvent.trig(CpConfig.active_backstage_wake, null);
		}
	}

	public static synchronized void back(Activity parent, Activity activity) {
		if (parent != null) {
			return;
		}
		if (sStarted > 0) {
			sStarted--;
		}
		if (sStarted == 0 && sInFront) {
			sInFront = false;
			CpEvent.trig(CpConfig.active_switching_back, null);
		}
	}

	public static synchronized boolean isInFront() {
		return sInFront;
	}
}
