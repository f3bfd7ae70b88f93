package com.synerel.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The pay module's name for the app's local broadcast bus: it hands every call to the support
 * LocalBroadcastManager of the application context, the same bus as LocalBroadcasts, so that
 * "action_pay_result" sent here reaches the receivers registered through LocalBroadcasts.
 */
public class LocalBroadcastManager {

	private static LocalBroadcastManager sInstance;

	private final android.support.v4.content.LocalBroadcastManager mManager;

	private LocalBroadcastManager(Context appContext) {
		mManager = android.support.v4.content.LocalBroadcastManager.getInstance(appContext);
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		mManager.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		if (receiver != null) {
			mManager.unregisterReceiver(receiver);
		}
	}

	public boolean sendBroadcast(Intent intent) {
		return mManager.sendBroadcast(intent);
	}
}
