/*
 * Holds the order module's constants: local broadcast action names, an extra key with numeric
 * outcome flags, and server status codes that the order-creation failure handler turns into user
 * messages.
 */
package com.jalsalia.cart.control;

public class OrderActionConstants {
	/**
	 * Actions get the fully qualified class name as a prefix, e.g.
	 * "com.jalsalia.cart.control.OrderActionConstants.ORDER_CREATE_ACTION", so they stay distinct
	 * from other modules' action strings.
	 */
	private static final String PREFIX = OrderActionConstants.class.getName() + ".";
	

	/**
	 * createOrder broadcasts ORDER_CREATE_ACTION on both success and failure; receivers tell the
	 * two apart through the DATA_FLAG_KEY extra.
	 */
	public static final String ORDER_CREATE_ACTION = PREFIX + "ORDER_CREATE_ACTION";
	public static final String ORDER_DETAIL_ACTION = PREFIX + "ORDER_DETAIL_ACTION";
	public static final String ORDERS_REFRESH_ACTION = PREFIX + "ORDERS_REFRESH_ACTION";
	public static final String ORDER_CANCEL_ACTION = PREFIX + "ORDER_CANCEL_ACTION";
	/**
	 * 订单超时广播
	 */
	public static final String ORDER_TIME_EXPIRE_ACTION = PREFIX + "ORDER_TIME_EXPIRE_ACTION";

	/**
	 * On ORDER_CREATE_ACTION intents this key carries 1 for success or 0 for failure; the cancel
	 * flags use the same two values.
	 */
	public final static String DATA_FLAG_KEY = "DATA_FLAG_KEY";
	public final static int ORDER_CREATE_SUCCESS = 1;
	public final static int ORDER_CREATE_FAILED = 0;
	
	public final static int ORDER_CANCEL_SUCCESS = 1;
	public final static int ORDER_CANCEL_FAILED = 0;
	/**
	 * On a failed creation these codes are checked: 15002 shows the cart-empty toast, 15003 opens
	 * the warehouse dialog, and 15004 shows the coupon-disabled toast.
	 */
	public static final int ORDER_CATE_EMPTY_STATUS_CODE = 15002;
	//优惠券不可用
	public static final int ORDER_COUPON_STATUS_CODE = 15004;
	public final static int ORDER_WAREHOUSE_STATUS_CODE = 15003;
	
	
}
