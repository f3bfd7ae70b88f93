/*
 * Maps order status codes to display text and classifies an Order from its status, payType and
 * payStatus strings. getValue(String) scans values() in declaration order and returns null for an
 * unknown key. The checks call equals on the constant's key, so a null field in the order simply
 * fails to match.
 */
package com.jalsalia.cart.common;

import com.jalsalia.cart.model.entity.Order;

/**
 * 订单状态
 * 
 */
public enum OrderStatus {

	UNPAID_STATUS("0", "未支付订单"),
	UNAUDIT_STATUS("1", "待审核订单"),
	ORDER_ALREADY_AUDIT("10", "订单已审核"),
	UNDISPOSED_STATUS("11", "未处理"),
	COMMODITY_ALLOCATION_STATUS("12", "商品调拨中"),
	STOCKOUT_STATUS("13", "缺货"),
	SHIPMENTS_FAILED_STATUS("14", "订单发货失败"),
	
	ORDER_ALREADY_PICKING("20", "拣货中"),
	ORDER_PACK("21", "已打包"),
	ORDER_DELIVER_GOODS("22", "已发货"),
	ORDER_ALREADY_SIGN("25", "已签收"),
	CANCEL_STATUS("97", "订单已取消");;
	

	private OrderStatus(String key, String value) {
		this.key = key;
		this.value = value;
	}

	private String key;

	private String value;
	
	/**
	 * 静态方法，通过key获得value 
	 * 
	 * @param key
	 * @return
	 */
	public static String getValue(String key) {
		for (OrderStatus c : OrderStatus.values()) {
			if (c.getKey().equals(key)) {
				return c.value;
			}
		}
		return null;
	}
	
	/**
	 * 判断订单是否未支付
	 * 
	 * @param order
	 * @return
	 */
	public static boolean isUnPaid(Order order) {
		// Short-circuiting means getHourglass() is parsed only for orders that are neither
		// cancelled nor pay-on-delivery; a non-numeric value there throws NumberFormatException.
		if (!CANCEL_STATUS.getKey().equals(order.status) && !PayTypeStatus.PAY_ON_DELIVERY_SATATUS.getKey().equals(order.payType)
				&&  Long.parseLong(order.getHourglass()) > 0  && UNPAID_STATUS.getKey().equals(order.payStatus)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断订单是否为待收货订单
	 * 
	 * @param order
	 * @return
	 */
	public static boolean isUnReceive(Order order) {
		// True for a pay-on-delivery or paid order whose status is any listed code from 1 to 22;
		// unpaid 0, signed 25 and cancelled 97 do not count.
		if ( (PayTypeStatus.PAY_ON_DELIVERY_SATATUS.getKey().equals(order.payType) ||  PayStatus.PAID_STATUS.getKey().equals(order.payStatus))
				&& (ORDER_ALREADY_AUDIT.getKey().equals(order.status) || UNAUDIT_STATUS.getKey().equals(order.status)
				|| UNDISPOSED_STATUS.getKey().equals(order.status) || COMMODITY_ALLOCATION_STATUS.getKey().equals(order.status) || STOCKOUT_STATUS.getKey().equals(order.status)
				|| SHIPMENTS_FAILED_STATUS.getKey().equals(order.status) || ORDER_ALREADY_PICKING.getKey().equals(order.status)
				|| ORDER_PACK.getKey().equals(order.status) || ORDER_DELIVER_GOODS.getKey().equals(order.status) )) {
			return true;
		}
		return false;
	}
	 
	/**
	 * 判断订单是否已取消
	 * 
	 * @param order
	 * @return
	 */
	public static boolean isCancel(Order order) {
		// Reads only the flag; status 97 is not consulted.
		return order.canceledOrderFlag;
	}
	
	/**
	 * 判断订单中的商品是否能进行退货
	 * 
	 * @param order
	 * @return
	 */
	public static boolean isReturn(Order order) {

		// Only shipped (22) or signed (25) orders qualify.
		if (ORDER_DELIVER_GOODS.getKey().equals(order.status) || ORDER_ALREADY_SIGN.getKey().equals(order.status)) {
			return true;
		}

		return false;
	}
	
	/**
	 * 退货申请成功后，本地修改状态
	 * 
	 * @param order
	 */
	public static void setReturnSuccessStatusLocal(Order order) {
		if(order != null){
			order.hasBackOrder = true;
		}
	}
	
	public String getKey() {
		return key;
	}

	/**
	 * Changes the constant itself for the whole process, which also changes what getValue(String)
	 * and the static checks match.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
