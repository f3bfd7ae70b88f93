package com.jalsalia.cart.control.callback;

/**
 * 可用 - 输入参数
 */
public class UsablePMSParam {

	/**
	 * Totals are held as strings; this class neither parses nor checks them.
	 */
	public String supplierId;

	// 商品总金额
	public String goodsTotal;

    // 实付金额
	public String payTotal;

}
