/*
 * Handles coupon operations for the cart. The list getters and hasCoupon forward to the shared
 * CouponManager. The two request methods first build a parameter object from the current session
 * user's token and secret, then hand it to that manager. A coupon-list request wraps the caller's
 * callback: on success the caller is notified first, then a COUPON_LIST_REFRESH local broadcast
 * goes out, and a failure is passed straight back. A usable-coupon request also sends the supplier
 * id and the cart warehouse, and it gives the caller's callback to the manager unchanged.
 */
package com.jalsalia.cart.control;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.session.Session;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.manager.CouponManager;
import com.jalsalia.cart.manager.VipAPICallback;
import com.jalsalia.cart.model.entity.CouponItem;
import com.jalsalia.cart.model.request.GetCouponParam;
import com.jalsalia.cart.model.request.GetUsableCouponParam;

import java.util.List;

/**
 * 优惠券的控制层，负责优惠券相关业务。
 * 
 */
public class CouponController {
	/**
	 * Created on the first getInstance call and then reused, so every caller shares one controller
	 * and, through it, one CouponManager.
	 */
	protected static CouponController sInstance = null;

	protected CouponManager mCouponManager = CouponManager.getInstance();

	public static CouponController getInstance() {
		if (sInstance == null) {
			sInstance = new CouponController();
		}
		return sInstance;
	}

	public List<CouponItem> getCouponList() {
		return mCouponManager.getCouponList();
	}

	public List<CouponItem> getUseableCouponList() {
		return mCouponManager.getUseableCouponList();
	}

	public List<CouponItem> getUselessCouponList() {
		return mCouponManager.getUselessCouponList();
	}

	public boolean hasCoupon() {
		return mCouponManager.hasCoupon();
	}

	public void requestCouponList(final Context context, final VipAPICallback callback) {
		final GetCouponParam param = new GetCouponParam();
		// The user entity is read synchronously here, unlike the other controllers, which wait for
		// Session.getSession to deliver it.
		param.userToken = Session.getUserEntity().getUserToken();
		param.userSecret = Session.getUserEntity().getUserSecret();

		mCouponManager.requestCouponList(param, new VipAPICallback() {

			@Override
			public void onSuccess(Object responseData) {
				CouponController.this.onRequestCouponListSuccess(context, param, callback, responseData);
			}

			@Override
			public void onFailed(AjaxStatus ajaxStatus) {
				CouponController.this.onRequestCouponListFailed(context, param, callback, ajaxStatus);
			}
		});
	}

	/**
	 * These are protected hooks, so a subclass can change the outcome handling. The broadcast is
	 * sent only after the caller's onSuccess has returned.
	 */
	protected void onRequestCouponListSuccess(Context context, GetCouponParam param, VipAPICallback callback,
			Object responseData) {
		callback.onSuccess(responseData);

		LocalBroadcasts.sendLocalBroadcast(CouponActionConstants.COUPON_LIST_REFRESH);
	}

	protected void onRequestCouponListFailed(Context context, GetCouponParam param, VipAPICallback callback,
			AjaxStatus ajaxStatus) {
		callback.onFailed(ajaxStatus);
	}

	public void requestUsableCoupon(final Context context, final String supplierId, final VipAPICallback callback) {
		final GetUsableCouponParam param = new GetUsableCouponParam();
		param.userToken = Session.getUserEntity().getUserToken();
		param.userSecret = Session.getUserEntity().getUserSecret();
		param.supplierId = supplierId;
		param.warehouse = CartSupport.getWarehouse();

		// The caller's callback goes to the manager directly, so this request sends no refresh
		// broadcast.
		mCouponManager.requestUsableCoupon(param, callback);
	}

	public void resetCoupon() {
		mCouponManager.resetCoupon();
	}
}
