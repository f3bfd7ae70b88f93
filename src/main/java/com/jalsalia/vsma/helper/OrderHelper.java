/*
 * Relays order counts to listeners. The single instance registers MMOrderReceiver for
 * Order.REQ_ORDERS_ACTION, and freshOrderInfo asks a new Order to refresh. When that action
 * arrives, the receiver reads the unpaid and not-received counts from another new Order and passes
 * them to every IOrderEvent listener.
 */
package com.jalsalia.vsma.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synerel.base.LocalBroadcasts;
import com.jalsalia.cart.Order;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;

public class OrderHelper {
	static OrderHelper instance;

	ArrayList<IOrderEvent> listeners = new ArrayList<IOrderEvent>();
	MMOrderReceiver receiver = new MMOrderReceiver();

	public static OrderHelper getInstance() {
		if (instance == null) {
			instance = new OrderHelper();
		}
		return instance;
	}

	private OrderHelper() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Order.REQ_ORDERS_ACTION);

		// Registered once, in the private constructor, so the receiver is live from the first
		// getInstance call.
		LocalBroadcasts.registerLocalReceiver(receiver, myIntentFilter);

	}

	public void freshOrderInfo(Context context) {

		// A new Order is made for each call, and no Order is kept in this class between calls.
		Order odTool = new Order();
		odTool.refreshOrder(context);

	}

	public void clear() {
		Order odTool = new Order();
		odTool.resetOrder();
	}

	public void registerListener(IOrderEvent l) {
		this.listeners.add(l);
	}

	public void unregisterListener(IOrderEvent l) {
		this.listeners.remove(l);
	}

	class MMOrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.info("get MMCARt broadcast info = " + action);
			if (Order.REQ_ORDERS_ACTION.equals(action)) {
				Order odTool = new Order();
				int unpay = odTool.getUnPaidNumber();
				int noreceive = odTool.getUnReceiverNumber();

				for (IOrderEvent iOrderEvent : listeners) {
					// The third argument, the unevaluated count, is always -1 here.
					iOrderEvent.onOrderNumberChange(unpay, noreceive, -1);
				}

			} else {
				// Any other action is only logged as an error.
				LogUtils.error("unhandle msg " + action);
			}
		}
	}

	public interface IOrderEvent {
		public void onOrderNumberChange(int unpay, int unreceive, int unevaluate);
	}

}
