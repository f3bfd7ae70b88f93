package com.jalsalia.cart.control;

import android.content.Context;

/**
 * Where the order lists open: by default the module's own list screens. A host may extend it to
 * open its own screens instead.
 */
public class OrderFlow {

	public void enterOrderUnPaidList(Context context) {
		OrderController.getInstance().showUnPaidOrder(context);
	}

	public void enterOrderAllList(Context context) {
		OrderController.getInstance().showOrderAll(context);
	}

	public void enterOrderUnReceiveList(Context context) {
		OrderController.getInstance().showUnReceiveOrder(context);
	}
}
