package com.jalsalia.cart.control;

/**
 * Receives the address the user picked in the address list.
 */
public interface SelectAddressCallback extends CheckoutController.OnAddressSelectedListener {
	void onUserCanceled();
}
