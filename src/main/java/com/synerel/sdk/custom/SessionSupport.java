package com.synerel.sdk.custom;

import android.content.Context;

import com.jalsalia.cart.CartSupport;

/**
 * Progress display of the session screens: the app's one progress display, the cart module's
 * CartSupport.showProgress/hideProgress.
 */
public class SessionSupport {

	public static void showProgress(Context context) {
		CartSupport.showProgress(context);
	}

	public static void hideProgress(Context context) {
		CartSupport.hideProgress(context);
	}
}
