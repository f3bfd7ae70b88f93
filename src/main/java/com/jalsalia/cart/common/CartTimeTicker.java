/*
 * Counts down one shared cart time limit and reports through local broadcasts. start() replaces
 * any running TickTimer, and each one-second tick records the milliseconds left. When the
 * countdown finishes, the shared timer is cleared and CLEAR_CART is broadcast.
 */
package com.jalsalia.cart.common;

import android.os.CountDownTimer;

import com.synerel.base.LocalBroadcasts;
import com.jalsalia.cart.model.result.CartActionConstants;

public class CartTimeTicker {
	private long totalLeavingTime;
	private TickTimer timer;
	
	private static CartTimeTicker cartTimeTicker = null;
	
	private CartTimeTicker(){
		
	}
	
	public static CartTimeTicker getInstance(){
		if(cartTimeTicker == null)
			return (cartTimeTicker = new CartTimeTicker());
		return cartTimeTicker;
	}
	
	/**
	 * 获取剩余的时间，单位:毫秒
	 * @return
	 */
	public long getTimeLeft(){
		// Until a timer's first onTick, leaving is still 0, so this can return 0 while a countdown
		// is running.
		return timer != null ? timer.leaving : 0;
	}
	
	/**
	 * 开始计时
	 * @param time 剩余时间，单位:秒
	 */
	public void start(final long time){
		this.totalLeavingTime = time;
		// Cancelling first keeps two timers from ticking at once; with a time of 0 or less, the
		// old timer is only cancelled.
		if(timer != null) timer.cancel();
		if(totalLeavingTime > 0){
			this.timer = new TickTimer(totalLeavingTime * 1000, 1000);
			timer.start();
		}
	}
	
	/**
	 * 停止计时
	 */
	public void stop(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		totalLeavingTime = 0;
	}
	
	/**
	 * 取消并暂时计时，计时会保留剩余时间
	 */
	public void cancel(){
		if(timer != null){
			this.totalLeavingTime = timer.leaving;
			timer.cancel();
			timer = null;
		}
		
	}
	
	private class TickTimer extends CountDownTimer{

		int min;
		int sec;
		
		long leaving;
		
		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Splits the start time into minutes and seconds, keeping whole hours as minutes:
			// 3725 s gives sec 5 and min 62.
			long total_sec = millisInFuture / 1000;
			sec = (int)(total_sec % 60);
			min = (int)(total_sec / 60);
		}

		@Override
		public void onFinish() {
			// Calls the outer stop(), so the shared timer and stored time are reset before
			// CLEAR_CART goes out.
			stop();
			LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CLEAR_CART);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			leaving = millisUntilFinished;
			int temp_min=min,temp_sec;
			// At 0 min 0 sec the tick returns here, leaving min and sec unchanged and skipping the
			// 300-second check; from 1 min 0 sec it moves to 0 min 59 sec.
			if(sec==0){
				temp_sec = 59;
				if(min==0)
					return;
				temp_min-=1;
			} else
				temp_sec=sec-1;
			min = temp_min;
			sec = temp_sec;
			
			// Integer division makes this true only on a tick with 300000 to 300999 ms left.
			if(millisUntilFinished / 1000 == 300)
				LocalBroadcasts.sendLocalBroadcast(CartActionConstants.TIME_TO_NOTIFICATION);
		}
	}

}
