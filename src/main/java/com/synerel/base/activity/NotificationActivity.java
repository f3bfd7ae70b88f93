/*
 * Base activity that, in onCreate, registers one receiver on the local broadcast bus for the
 * actions listReceiveActions returns. It forwards each received intent to onBroadCastReceiver and
 * unregisters the receiver in onDestroy.
 */
package com.synerel.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.synerel.base.LocalBroadcastManager;

/**
 * An activity that listens on the local broadcast bus, from onCreate to onDestroy, for the actions
 * that listReceiveActions() names, and hands each to onBroadCastReceiver.
 */
public abstract class NotificationActivity extends Activity {

	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] actions = listReceiveActions();
		// A null or empty action list leaves mReceiver null and registers nothing.
		if (actions != null && actions.length > 0) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onBroadCastReceiver(intent);
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Also reached when nothing was registered; the bus wrapper skips a null receiver.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		mReceiver = null;
		super.onDestroy();
	}

	protected abstract void onBroadCastReceiver(Intent intent);

	protected abstract String[] listReceiveActions();
}
