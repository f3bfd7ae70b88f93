/*
 * Relays coupon or gift data from a broadcast to the RoobackResult callback given at construction.
 * The "favourable" extra takes priority: "GiftsListResult" is passed on only when "favourable" is
 * absent, and an intent with neither is ignored.
 */
package com.jalsalia.vsma.manage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalsalia.vsma.util.Utils;

/** 
 * @ClassName: FavourablesReceiver 
 * @Description: 优惠券和赠品
 */
public class FavourablesReceiver extends BroadcastReceiver{
	public static String ACTION = "com.jalsalia.jalsalia.manage.receiver.FavourablesReceiver";
	public RoobackResult roobackResult;

	public interface RoobackResult {
		public void roobackResult(Object result);
	};

	/**
	 * onReceive calls this callback without a null check, so a null callback fails on the first
	 * broadcast that carries either extra.
	 */
	public FavourablesReceiver(RoobackResult roobackResult) {
		this.roobackResult = roobackResult;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Utils.isNull(intent)) {
			if (!Utils.isNull(intent.getSerializableExtra("favourable"))) {
				roobackResult.roobackResult(intent.getSerializableExtra("favourable"));				
			} else if (!Utils.isNull(intent.getSerializableExtra("GiftsListResult"))) {
				roobackResult.roobackResult(intent.getSerializableExtra("GiftsListResult"));				
			}
		}
	}
}
