/*
 * On any broadcast it reports its ACTION string and ReceiverName to the callback given at
 * construction, and it ignores what the intent contains.
 */
package com.jalsalia.vsma.view.receiver;

import android.content.Context;
import android.content.Intent;

public class BagsReceiver extends BaseReceiver {
	public static final String ACTION = "com.jalsalia.jalsalia.view.receiver.BagsReceiver";

	public static String ReceiverName = "BagsReceiver";

	public static String msg;

	public BagsReceiver(ReceiverCallBackInterface callbackObject) {
		m_callback = callbackObject;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		m_callback.ReceiveResult(ACTION, ReceiverName);
	}

}
