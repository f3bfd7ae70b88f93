package com.jalsalia.vsma.ui.usercenter;

/**
 * 优惠券相关常量
 */
public class CouponConstant {

	/** PMSAddActivity 返回券号时的结果码；CustomePMSActivity 收到 200 后重新加载 */
	public static final int RESULT_CODE = 200;
}
