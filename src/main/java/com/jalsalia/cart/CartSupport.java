package com.jalsalia.cart;

import android.content.Context;

/**
 * Static hooks through which the cart module asks its host app for the warehouse, channel,
 * progress display and navigation. The host installs its own DefaultCartSupport subclass with
 * setCartSupport; until then the defaults of DefaultCartSupport answer.
 */
public class CartSupport {

	private static DefaultCartSupport sCartSupport = new DefaultCartSupport();

	/**
	 * Order source sent with create_order; it follows the installed support's getSource().
	 */
	public static String source = sCartSupport.getSource();

	public static void setCartSupport(DefaultCartSupport cartSupport) {
		sCartSupport = cartSupport != null ? cartSupport : new DefaultCartSupport();
		source = sCartSupport.getSource();
	}

	public static DefaultCartSupport getCartSupport() {
		return sCartSupport;
	}

	public static String getWarehouse() {
		return sCartSupport.getWarehouse();
	}

	public static String getVipChannel() {
		return sCartSupport.getVipChannel();
	}

	public static String getSource() {
		return sCartSupport.getSource();
	}

	public static String getDeviceToken() {
		return sCartSupport.getDeviceToken();
	}

	public static void showProgress(Context context) {
		sCartSupport.showProgress(context);
	}

	public static void hideProgress(Context context) {
		sCartSupport.hideProgress(context);
	}

	public static void showError(Context context, String msg) {
		sCartSupport.showError(context, msg);
	}

	public static void showProductDetail(Context context, String productId) {
		sCartSupport.showProductDetail(context, productId);
	}

	public static void goHome(Context context) {
		sCartSupport.goHome(context);
	}

	public static void goResetCity(Context context) {
		sCartSupport.goResetCity(context);
	}

	public static void onPaySuccess(Context context) {
		sCartSupport.onPaySuccess(context);
	}

	public static void onPayFailed(Context context) {
		sCartSupport.onPayFailed(context);
	}

	public static void backPersonalCenter(Context context) {
		sCartSupport.backPersonalCenter(context);
	}
}
