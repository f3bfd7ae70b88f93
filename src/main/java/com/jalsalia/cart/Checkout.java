package com.jalsalia.cart;

import android.content.Context;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.cart.model.entity.HaitaoGoodsInfo;

/**
 * Entry of the checkout: checking out a single overseas good puts it into the cart and opens the
 * checkout of the cart. The caller's progress is hidden through CartSupport either way.
 */
public class Checkout {

	public static void gotoCheckout(final Context context, HaitaoGoodsInfo info) {
		Cart.addToCart(context, info.sizeId, "" + info.num, new VipAPICallback() {
			@Override
			public void onSuccess(Object data) {
				CartSupport.hideProgress(context);
				CheckoutController.getInstance().gotoCheckout(context);
			}

			@Override
			public void onFailed(VipAPIStatus status) {
				CartSupport.hideProgress(context);
				CartSupport.showError(context, status != null ? status.getMessage() : null);
			}
		});
	}
}
