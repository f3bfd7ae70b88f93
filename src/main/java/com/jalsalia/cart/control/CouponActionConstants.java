package com.jalsalia.cart.control;

public class CouponActionConstants {
	
	/**
	 * The class name prefix makes actions unique, e.g.
	 * com.jalsalia.cart.control.CouponActionConstants.COUPON_LIST_REFRESH.
	 */
	private static final String PREFIX = CouponActionConstants.class.getName() + ".";
	
	public static final String COUPON_LIST_REFRESH = PREFIX + "COUPON_LIST_REFRESH";
	
}
