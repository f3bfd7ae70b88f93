package com.jalsalia.cart;

import com.jalsalia.cart.control.OrderController;

/**
 * Hands out the order controller (its current order, the order lists).
 */
public class OrderCreator {

	public static OrderController getOrderController() {
		return OrderController.getInstance();
	}
}
