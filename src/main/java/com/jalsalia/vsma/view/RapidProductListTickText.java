/*
 * TextView showing a remaining time as days, hours, minutes and seconds beside a clock icon,
 * counting down once a second and hiding when it runs out. init stores the seconds left and when
 * they were read. start subtracts the elapsed whole seconds and runs a TickTimer. cancel saves
 * what is left and restamps the time so a later start resumes, while stop clears the time and
 * hides the view.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.StringHelper;
import com.jalsalia.vsma.util.Utils;

public class RapidProductListTickText extends TextView {

	/**
	 * The four %s slots take day, hour, minute and second in that order, each passed through
	 * StringHelper.formatTime.
	 */
	private static final String TICK_FORMAT = "\u5269%s\u5929%s\u65f6%s\u5206%s\u79d2";

	public RapidProductListTickText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Drawable d = context.getResources().getDrawable(R.drawable.icon_clock);
		int size = Utils.dip2px(context, 14);
		d.setBounds(0, 0, size, size);
		setCompoundDrawables(d, null, null, null);
	}

	public RapidProductListTickText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable d = context.getResources().getDrawable(R.drawable.icon_clock);
		int size = Utils.dip2px(context, 14);
		d.setBounds(0, 0, size, size);
		setCompoundDrawables(d, null, null, null);
	}

	private TickTimer timer;
	private long totalLeavingTime;
	private long lastReadTime;

	public void init(long time) {
		// time in second
		totalLeavingTime = time;
		lastReadTime = SystemClock.elapsedRealtime();
	}

	public void start() {
		if (timer != null) timer.cancel();	
		long now = SystemClock.elapsedRealtime();
		long offset = now - lastReadTime;
		// Example: init(100) then start 2.5 s later subtracts 2, so the timer runs 98,000 ms; zero
		// or less hides the view instead.
		if (offset > 0) totalLeavingTime -= offset / 1000;
		if (totalLeavingTime > 0) {
			timer = new TickTimer(totalLeavingTime * 1000, 1000L);
			timer.start();
		} else
			setVisibility(GONE);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		totalLeavingTime = 0;
		setVisibility(GONE);
	}

	public void cancel() {
		if (timer != null) {
			// leaving holds the milliseconds left at the last tick, so this keeps the whole
			// seconds still to run.
			totalLeavingTime = timer.leaving / 1000;
			timer.cancel();
			timer = null;
		}
		lastReadTime = SystemClock.elapsedRealtime();
	}

	private class TickTimer extends CountDownTimer {
		int sec, min, hour, day;
		long leaving; // last leaving time in millisecond 

		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// From second
			long diff = millisInFuture / 1000L;
			sec = (int) (diff % 60);
			min = (int) (diff / 60 % 60);
			hour = (int) (diff / 3600 % 24);
			day = (int) (diff / (3600 * 24));
			setText(getHeader(day, hour, min, sec));
		}

		private String getHeader (int d, int h, int m, int s) {
			return String.format(TICK_FORMAT, StringHelper.formatTime(d),
						StringHelper.formatTime(h),
						StringHelper.formatTime(m),
						StringHelper.formatTime(s));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			leaving = millisUntilFinished;
			int d = day;
			int h = hour;
			int m = min;
			int s = sec;
			// Borrows downward one second per tick, e.g. 0d 1h 0m 0s becomes 0d 0h 59m 59s; at all
			// zeros it hides the view instead.
			if (s == 0) {
				s = 59;
				if (m == 0) {
					m = 59;
					if (h == 0) {
						h = 23;
						if (d == 0) {
							setVisibility(GONE);
							return;
						} else d--;	
					} else h--;
				} else m--;
			} else s--;

			setText(getHeader(d, h, m, s));
			hour = h;
			min = m;
			sec = s;
			day = d;
		}

		@Override
		public void onFinish() {
			setVisibility(GONE);
		}
	}
}
