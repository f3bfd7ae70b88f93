package com.synerel.sdk.cart;

/**
 * The cart's channel mark (the app's channel id), set at start by CpAppStart.
 */
public class CartConfig {
	public static String unionMark;
}
