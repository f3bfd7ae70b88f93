/*
 * Tracks which promotion, a coupon or a gift card, is applied to the cart, and brokers the
 * selection screen. enterSelectPMS stores the parameters and result callback, then opens the
 * selection activity. Later, one dispatch method records the choice in mType, the matching item
 * and mSelectPMSInfo, notifies the callback, asks the cart to reload, and clears the stored
 * parameters. checkUsablePMS asks for usable coupons first and falls back to a gift-card check.
 * OrderController reads the chosen values through getCurrentUsedSelectPMSInfo when creating an
 * order.
 */
package com.jalsalia.cart.control;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.NumberUtils;
import com.synerel.base.utils.ObjectUtils;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.jalsalia.cart.activity.PMSAdminActivity;
import com.jalsalia.cart.activity.PMSSelectActivity;
import com.jalsalia.cart.control.callback.CheckUsablePMSCallback;
import com.jalsalia.cart.control.callback.SelectPMSCallback;
import com.jalsalia.cart.control.callback.SelectPMSInfo;
import com.jalsalia.cart.control.callback.UsablePMSParam;
import com.jalsalia.cart.manager.GiftCardManager;
import com.jalsalia.cart.manager.VipAPICallback;
import com.jalsalia.cart.model.entity.CouponItem;
import com.jalsalia.cart.model.entity.GiftCardInfo;
import com.jalsalia.cart.model.result.CartActionConstants;

import java.util.List;

/**
 * 优惠券的控制层，包括页面间的业务、私有参数和校验等。
 * 
 */
public class PMSController {

	private static PMSController sInstance = null;

	public static PMSController getInstance() {
		if (sInstance == null) {
			sInstance = new PMSController();
		}
		return sInstance;
	}

	protected enum Type {
		None, Coupon, GiftCard
	}

	/**
	 * Says which of mCouponItem and mGiftCardInfo is in use; None means no promotion is applied.
	 */
	protected Type mType = Type.None;

	/**
	 * Holds the values sent with order creation: a coupon sets couponType and brandCoupon, a gift
	 * card sets couponType and favourableId.
	 */
	protected SelectPMSInfo mSelectPMSInfo = new SelectPMSInfo();
	protected CouponItem mCouponItem;
	protected GiftCardInfo mGiftCardInfo;

	/**
	 * Set by enterSelectPMS only while a selection is pending; every dispatch method clears both
	 * fields.
	 */
	protected UsablePMSParam mUsablePMSParam;
	protected SelectPMSCallback mSelectPMSCallback;

	protected PMSController() {
	}

	public void enterAdminPMS(final Context context) {
		Session.getSession(context, new SessionCallback() {

			@Override
			public void callback(UserEntity entity) {
				// When the user is not logged in, nothing happens and no screen opens.
				if (entity.isLogin()) {
					PMSAdminActivity.startMe(context);
				}
			}
		});
	}

	public void enterSelectPMS(final Context context, final UsablePMSParam pmsParam, final SelectPMSCallback callback) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity entity) {
				if (entity.isLogin()) {
					// Stored before the activity starts, so the selection screen can read them
					// through getSelectPMSParam.
					mUsablePMSParam = pmsParam;
					mSelectPMSCallback = callback;
					PMSSelectActivity.startMe(context);
				}
			}
		});
	}

	public void checkUsablePMS(final Context context, final UsablePMSParam pmsParam, final CheckUsablePMSCallback callback) {
		checkUsableCoupon(context, pmsParam, callback);
	}

	protected void checkUsableCoupon(final Context context, final UsablePMSParam pmsParam, final CheckUsablePMSCallback callback) {
		CouponController.getInstance().requestUsableCoupon(context, pmsParam.supplierId, new VipAPICallback() {

			@Override
			public void onSuccess(Object responseData) {
				// A non-empty coupon list answers true without checking gift cards. An empty or
				// null list, or a failed request, falls through to the gift-card check. The cast
				// assumes the response is a List of CouponItem.
				List<CouponItem> couponItemList = (List<CouponItem>) responseData;
				if (couponItemList != null && !couponItemList.isEmpty()) {
					callback.callback(true);
				} else {
					checkUsableGiftCard(context, pmsParam, (List<CouponItem>) responseData, callback);
				}
			}

			@Override
			public void onFailed(AjaxStatus ajaxStatus) {
				checkUsableGiftCard(context, pmsParam, null, callback);
			}

		});
	}

	protected void checkUsableGiftCard(final Context context, final UsablePMSParam pmsParam, final List<CouponItem> couponItemList,
			final CheckUsablePMSCallback callback) {
		GiftCardManager.getInstance().getGiftCard(new GiftCardManager.UseCallback() {

			@Override
			public void callback(GiftCardInfo giftCardInfo) {
				GiftCardManager giftCardManager = GiftCardManager.getInstance();
				// Reports usable only when a gift card exists, still has money, and has not
				// expired; otherwise the answer is false.
				if (giftCardManager.hasGiftCard() && giftCardManager.hasAvailableMoney() && !giftCardManager.isExpired()) {
					callback.callback(true);
				} else {
					callback.callback(false);
				}
			}

		});
	}

	public SelectPMSInfo getCurrentUsedSelectPMSInfo() {
		return mSelectPMSInfo.copyOf();
	}

	/**
	 * 判断当前使用的券是否可用
	 * 
	 * @return true 可用
	 */
	public boolean canUse(double cost) {
		// A coupon needs cost at or above its useLimit, so a useLimit of "100" and a cost of 99.5
		// give false. A gift card is compared with its small-money value. With no promotion
		// selected, the result is true.
		switch (mType) {
		case Coupon: {
			if (mCouponItem != null) {
				return (cost >= NumberUtils.getDouble(mCouponItem.useLimit)) ? true : false;
			} else {
				return false;
			}
		}
		case GiftCard: {
			if (mGiftCardInfo != null) {
				return (cost >= NumberUtils.getDouble(mGiftCardInfo.getSmallMoney())) ? true : false;
			} else {
				return false;
			}
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * 如果有使用的券，则取消掉，在购物车列表页面使用。
	 */
	public void cancelUse() {
		// Clears both items and all three order fields, then reloads the cart; any pending
		// selection parameters are left as they are.
		mType = Type.None;
		mCouponItem = null;
		mGiftCardInfo = null;
		mSelectPMSInfo.couponType = null;
		mSelectPMSInfo.favourableId = null;
		mSelectPMSInfo.brandCoupon = null;

		LocalBroadcasts.sendLocalBroadcast(CartActionConstants.RELOAD_CART);
	}

	/**
	 * 返回选择优惠券的参数。
	 */
	public UsablePMSParam getSelectPMSParam() {
		return mUsablePMSParam;
	}

	public void dispatchChoosePMS(CouponItem couponItem) {
		// A choice is recorded only while a callback is waiting; otherwise nothing is applied, but
		// the pending parameters are still cleared below. The callback receives the live
		// mSelectPMSInfo object.
		if (couponItem != null && mSelectPMSCallback != null) {
			mType = Type.Coupon;
			mCouponItem = couponItem;
			mSelectPMSInfo.couponType = couponItem.pmsCouponType;
			// favourableId is cleared so a gift card chosen earlier is not sent along with this
			// coupon.
			mSelectPMSInfo.favourableId = null;
			mSelectPMSInfo.brandCoupon = couponItem.couponSn;
			mSelectPMSCallback.onSelected(mSelectPMSInfo);

			LocalBroadcasts.sendLocalBroadcast(CartActionConstants.RELOAD_CART);
		}

		// clear the params
		mUsablePMSParam = null;
		mSelectPMSCallback = null;
	}

	public void dispatchChoosePMS(GiftCardInfo giftCardInfo) {
		if (giftCardInfo != null && mSelectPMSCallback != null) {
			mType = Type.GiftCard;
			mGiftCardInfo = giftCardInfo;
			mSelectPMSInfo.couponType = giftCardInfo.type;
			mSelectPMSInfo.favourableId = giftCardInfo.fid;
			// brandCoupon is cleared so a coupon chosen earlier is not sent along with this gift
			// card.
			mSelectPMSInfo.brandCoupon = null;
			mSelectPMSCallback.onSelected(mSelectPMSInfo);

			LocalBroadcasts.sendLocalBroadcast(CartActionConstants.RELOAD_CART);
		}

		// clear the params
		mUsablePMSParam = null;
		mSelectPMSCallback = null;
	}

	public void dispatchChoosePMSUserCanceled() {
		// Cancelling notifies the caller but leaves the promotion currently in use unchanged.
		if (mSelectPMSCallback != null) {
			mSelectPMSCallback.onUserCancel();
		}

		// clear the params
		mUsablePMSParam = null;
		mSelectPMSCallback = null;
	}

	public boolean isCurrentUsed(CouponItem couponItem) {
		// The type check stops a leftover item of the other kind from counting as in use; equality
		// is decided by ObjectUtils.equals.
		return mType == Type.Coupon && mCouponItem != null && ObjectUtils.equals(mCouponItem, couponItem);
	}

	public boolean isCurrentUsed(GiftCardInfo giftCardInfo) {
		return mType == Type.GiftCard && mGiftCardInfo != null && ObjectUtils.equals(mGiftCardInfo, giftCardInfo);
	}
}
