/*
 * Turns purchase cart broadcasts into calls on the IPurchaseCartTime listener: a "type" extra of
 * true sends the "time" string to timeTick, and false calls timeOver.
 */
package com.jalsalia.vsma.manage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 
 * @ClassName: PurchaseCartReceiver 
 * @Description: 购物车状态（已刷新即显示时间，以及0时清空时间）
 */
public class PurchaseCartReceiver extends BroadcastReceiver {

	public static final String ACTION = "PurchaseCartReceiver";
	public IPurchaseCartTime iPurchaseCartTime;

	public interface IPurchaseCartTime {
		public void timeTick(String time);

		public void timeOver();
	}

	public PurchaseCartReceiver(IPurchaseCartTime iPurchaseCartTime) {
		this.iPurchaseCartTime = iPurchaseCartTime;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without a "type" extra counts as a tick, so a sender must set false explicitly
		// to reach timeOver.
		boolean flag = intent.getBooleanExtra("type", true);

		if (flag) {
			String time = intent.getStringExtra("time");
			// A tick with no "time" extra is dropped, and a null listener turns either branch into
			// a no-op.
			if (iPurchaseCartTime != null && time != null) {
				iPurchaseCartTime.timeTick(time);
			}
		} else {
			if (iPurchaseCartTime != null) {
				iPurchaseCartTime.timeOver();
			}
		}

	}

}
