package com.jalsalia.vsma.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class RapidCartTickText extends TextView {
	private CountDownTimer timer;
	private long mills;
	private static final String END_TIME = "0:0.0";
	private boolean onGoing = false; 


	public RapidCartTickText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RapidCartTickText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing until start() is called. A new timer is built when none exists or when the value
	 * differs from the last one by more than a second, so frequent refreshes with nearly equal
	 * values do not restart the countdown.
	 */
	public void resetTime(final long millis) {
		if (onGoing) {
			long offset = millis - mills;
			if (timer == null || offset > 1000 || offset < -1000 ) {
				if (timer != null) timer.cancel();
				timer = new CartTickTimer(millis, 100L);
				timer.start();
			}
			mills = millis ;
		}
	}


	public void start() {
		onGoing = true;
	}

	/**
	 * Unlike cancel, this leaves onGoing set, so a later resetTime can start a new timer.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void cancel() {
		onGoing = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private class CartTickTimer extends CountDownTimer {
		long min, sec, csec; // centi second

		public CartTickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Units are tenths of a second. For 125300 ms there are 1253 units, which is 2 min, 5
			// s and 3 tenths, shown as "2:5.3" with no zero padding.
			long centi_second = millisInFuture / 100L;
			if (centi_second > 0) {
				min = centi_second / 600;
				sec = (centi_second % 600) / 10;
				csec = centi_second % 10;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			setText(getCountDownString());
		}

		@Override
		public void onFinish() {
			RapidCartTickText.this.setText(END_TIME);
		}

		private String getCountDownString() {
			// Each tick lowers the shown value by one tenth with borrow, ignoring
			// millisUntilFinished, so the text follows the tick count.
			if (csec == 0) {
				csec = 9;
				if (sec == 0) {
					sec = 59;
					min--;
				} else sec--;
			} else csec--;

			StringBuilder countDown = new StringBuilder(9);
			countDown.append(min).append(':').append(sec).append('.').append(csec);
			return countDown.toString();
		}
	}
}
