package com.jalsalia.cart.common;

import android.os.SystemClock;

/**
 * Count-down of an order's pay time. setHourglass takes the seconds left as the server gave them;
 * getHourglass answers the seconds left now, decreasing with the elapsed time and never below 0.
 * The same server value set again keeps the running count.
 */
public class Timer {

	private long hourglass = -1;
	private long baseElapsed;

	public void setHourglass(long hourglass) {
		if (this.hourglass != hourglass) {
			this.hourglass = hourglass;
			this.baseElapsed = SystemClock.elapsedRealtime();
		}
	}

	public long getHourglass() {
		if (hourglass <= 0) {
			return hourglass < 0 ? 0 : hourglass;
		}
		long left = hourglass - (SystemClock.elapsedRealtime() - baseElapsed) / 1000L;
		return left > 0 ? left : 0;
	}
}
