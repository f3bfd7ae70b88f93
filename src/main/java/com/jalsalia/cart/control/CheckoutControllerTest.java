/*
 * Overrides the request methods to skip the session check and pass null in place of the user
 * entity, and makes gotoPay do nothing. Navigation methods and area requests are inherited
 * unchanged.
 */
package com.jalsalia.cart.control;

import android.content.Context;

import com.jalsalia.cart.manager.CheckoutManager;
import com.jalsalia.cart.model.entity.AddressInfo;

/**
 * 不完整的结算控制类，不创建订单，请求时不带用户信息
 * 
 */
class CheckoutControllerTest extends CheckoutController {

	@Override
	public void requestCheckoutInfo(Context context, String areaId, CheckoutManager.LoadCheckoutInfoListener loadCheckoutInfoListener) {
		// Coupon type, favourable id and brand coupon are null as well, so PMSController's current
		// selection is ignored.
		mCheckoutManager.requestCheckoutInfo(null, areaId, null, null, null, loadCheckoutInfoListener);
	}

	@Override
	public void gotoPay(Context context, String paymentWay, String payType, String payId, String invoiceType, String invoice, String addressId, boolean isCod) {
	}

	@Override
	public void requestAddressList(Context context) {
		// No progress indicator is hidden here, unlike the inherited logged-out path.
		mAddressManager.requestAddressList(null);
	}

	@Override
	public void requestAddAddress(final Context context, final AddressInfo addressInfo) {
		mAddressManager.addAddress(null, addressInfo, mOperateFailedCallback);
	}

	@Override
	public void requestUpdateAddress(final Context context, final AddressInfo addressInfo) {
		mAddressManager.updateAddress(null, addressInfo, mOperateFailedCallback);
	}

	@Override
	public void requestDeleteAddress(final Context context, final String addressId) {
		mAddressManager.deleteAddress(null, addressId, mOperateFailedCallback);
	}
}
