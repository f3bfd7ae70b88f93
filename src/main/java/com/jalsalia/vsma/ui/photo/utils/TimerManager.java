/*
 * Calls a listener repeatedly on a java.util.Timer background thread. The first call comes after
 * mDelayMilliseconds, then one every mPeriodMilliseconds, until cancel stops the timer.
 */
package com.jalsalia.vsma.ui.photo.utils;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
	public interface TimerListener {
		public void onTimeRun();
	};

	private Timer mTimer = null;
	private TimerListener mTimerListener;
	private long mDelayMilliseconds = 50;
	private long mPeriodMilliseconds = 10;

	public TimerManager() {

	}

	public void startTimer() {
		try {
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// With no listener set, each tick does nothing.
					if (mTimerListener != null) {
						mTimerListener.onTimeRun();
					}
				}
			};
			// The delay and period are read only here, so the setters affect only the next
			// startTimer call. At a fixed rate, late ticks are run back to back to catch up.
			mTimer.scheduleAtFixedRate(mTimerTask, mDelayMilliseconds,
					mPeriodMilliseconds);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops future ticks and drops the Timer. Calling it again, or before startTimer, does
	 * nothing.
	 */
	public void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void setmTimerListener(TimerListener mTimerListener) {
		this.mTimerListener = mTimerListener;
	}

	public long getmDelayMilliseconds() {
		return mDelayMilliseconds;
	}

	public void setmDelayMilliseconds(long mDelayMilliseconds) {
		this.mDelayMilliseconds = mDelayMilliseconds;
	}

	public long getmPeriodMilliseconds() {
		return mPeriodMilliseconds;
	}

	public void setmPeriodMilliseconds(long mPeriodMilliseconds) {
		this.mPeriodMilliseconds = mPeriodMilliseconds;
	}

}
