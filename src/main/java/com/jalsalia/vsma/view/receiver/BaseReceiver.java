/*
 * Base broadcast receiver that only holds the callback for its subclasses; its own onReceive does
 * nothing.
 */
package com.jalsalia.vsma.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseReceiver extends BroadcastReceiver {
	protected ReceiverCallBackInterface m_callback;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
