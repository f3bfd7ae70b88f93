package com.jalsalia.cart.control.callback;

/**
 * 选择 - 回调
 */
public interface SelectPMSCallback {

	// 返回选择的优惠券信息
	void onSelected(SelectPMSInfo selectPMSInfo);

	// 用户取消
	void onUserCancel();

}
