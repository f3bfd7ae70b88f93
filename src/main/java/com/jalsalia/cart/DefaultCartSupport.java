/*
 * Fallback warehouse, channel, source and token values and fallback UI actions for the cart hooks.
 * One progress dialog is kept at a time: showProgress replaces it and hideProgress dismisses and
 * forgets it.
 */
package com.jalsalia.cart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Default answers of the cart hooks. The host app extends it and installs the subclass with
 * CartSupport.setCartSupport.
 */
public class DefaultCartSupport {

	/**
	 * The single dialog this support shows; null while none is held.
	 */
	private ProgressDialog mProgressDialog;

	public String getWarehouse() {
		return "";
	}

	public String getVipChannel() {
		return "te";
	}

	public String getSource() {
		return "android";
	}

	public String getDeviceToken() {
		return "";
	}

	public void showProgress(Context context) {
		// A dialog needs the window of an Activity that is not finishing; other contexts show
		// nothing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// Dismisses an earlier dialog first, so repeated calls never stack dialogs.
		hideProgress(context);
		// Indeterminate and cancelable by the user.
		mProgressDialog = ProgressDialog.show(context, null, "加载中...", true, true);
	}

	public void hideProgress(Context context) {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				try {
					// A dismiss can throw when the window has already gone; it is caught so hiding
					// never fails.
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared even when the dialog was no longer showing, e.g. after the user cancelled
			// it.
			mProgressDialog = null;
		}
	}

	public void showError(Context context, String msg) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProductDetail(Context context, String productId) {
	}

	/**
	 * Without a host home screen the current screen is closed.
	 */
	public void goHome(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public void goResetCity(Context context) {
	}

	public void onPaySuccess(Context context) {
	}

	public void onPayFailed(Context context) {
	}

	public void backPersonalCenter(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
