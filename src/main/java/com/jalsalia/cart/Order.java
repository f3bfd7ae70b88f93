/*
 * Static methods open the order screens and instance methods refresh, reset or count orders;
 * everything goes to the OrderController singleton and no state is kept here.
 */
package com.jalsalia.cart;

import android.content.Context;

import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.control.OrderController;

/**
 * Entry of the order module: a facade over OrderController. REQ_ORDERS_ACTION is broadcast
 * whenever the order lists were refreshed and split.
 */
public class Order {

	/**
	 * Callers register for this action to know when the unpaid and unreceived counts are current.
	 */
	public static final String REQ_ORDERS_ACTION = OrderActionConstants.ORDERS_REFRESH_ACTION;

	public static void showOrderAll(Context context) {
		OrderController.getInstance().showOrderAll(context);
	}

	public static void showUnPaidOrder(Context context) {
		OrderController.getInstance().showUnPaidOrder(context);
	}

	public static void showUnReceiveOrder(Context context) {
		OrderController.getInstance().showUnReceiveOrder(context);
	}

	public void refreshOrder(Context context) {
		OrderController.getInstance().requestOrders(context);
	}

	public void resetOrder() {
		OrderController.getInstance().resetOrder();
	}

	public int getUnPaidNumber() {
		return OrderController.getInstance().getUnPaidNumber();
	}

	public int getUnReceiverNumber() {
		return OrderController.getInstance().getUnReceiverNumber();
	}
}
