/*
 * Forwards VIP cart broadcasts to the IVipclubCartTime listener, calling timeTick with the "time"
 * string when "type" is true and timeOver when it is false.
 */
package com.jalsalia.vsma.manage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 
 * @ClassName: VipclubCartReceiver  
 * @Description: VIP购物车状态（已刷新即显示时间，以及0时清空时间）
 */
public class VipclubCartReceiver extends BroadcastReceiver {
	public static final String ACTION = "VipclubCartReceiver";
	public IVipclubCartTime iVipclubCartTime;

	public interface IVipclubCartTime {
		public void timeTick(String time);

		public void timeOver();
	}

	public VipclubCartReceiver(IVipclubCartTime iVipclubCartTime) {
		this.iVipclubCartTime = iVipclubCartTime;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing "type" defaults to true, so only an explicit false ends the timer.
		boolean flag = intent.getBooleanExtra("type", true);
		
		if (flag) {
			String time = intent.getStringExtra("time");
			// A null listener or a missing time string makes the tick a no-op, while timeOver
			// needs only the listener.
			if (iVipclubCartTime != null && time != null){
				iVipclubCartTime.timeTick(time);
			}
		}else{
			if (iVipclubCartTime != null) {
				iVipclubCartTime.timeOver();
			}
		}
	
	}

}
