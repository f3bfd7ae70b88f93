package com.jalsalia.cart;

import android.app.Activity;

import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.cart.control.SelectAddressCallback;

/**
 * Entry of the address module: lets the user pick one of the addresses.
 */
public class Address {

	public static void selectAddress(Activity activity, SelectAddressCallback callback) {
		CheckoutController.getInstance().selectAddress(activity, callback);
	}
}
