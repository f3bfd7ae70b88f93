/*
 * Static helpers that register, unregister and send in-process broadcasts on the support
 * LocalBroadcastManager bound to the application context. Each call looks the manager up again
 * through BaseApplication.getAppContext, so the application must have attached its context before
 * any call.
 */
package com.synerel.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The in-process broadcast bus of the app, over the support LocalBroadcastManager of the
 * application context. com.synerel.base.LocalBroadcastManager sends and receives on the same bus.
 */
public class LocalBroadcasts {

	private static android.support.v4.content.LocalBroadcastManager manager() {
		return android.support.v4.content.LocalBroadcastManager.getInstance(BaseApplication.getAppContext());
	}

	/**
	 * Every listed action goes into one filter. With no actions the filter matches nothing, so the
	 * receiver gets no broadcasts.
	 */
	public static void registerLocalReceiver(BroadcastReceiver receiver, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		manager().registerReceiver(receiver, filter);
	}

	public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		manager().registerReceiver(receiver, filter);
	}

	/**
	 * A null receiver is ignored rather than passed to the manager.
	 */
	public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
		if (receiver != null) {
			manager().unregisterReceiver(receiver);
		}
	}

	/**
	 * Sends an Intent that carries only the action and returns whether any registered receiver
	 * matched it.
	 */
	public static boolean sendLocalBroadcast(String action) {
		return manager().sendBroadcast(new Intent(action));
	}

	public static boolean sendLocalBroadcast(Intent intent) {
		return manager().sendBroadcast(intent);
	}
}
