/*
 * Cart operations run through the MCartManager singleton, and results are read back from the
 * manager afterwards rather than returned. The Context instance methods start the manager call
 * only inside Session.getSession's callback, once the user entity is known; the other instance
 * methods call the manager at once. The static addToCart and requestCartProducts first register a
 * one-shot local broadcast receiver and then start the request, so the manager's success or failed
 * action becomes a single VipAPICallback call.
 */
package com.jalsalia.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerel.base.LocalBroadcasts;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.jalsalia.cart.activity.CartMainActivity;
import com.jalsalia.cart.manager.MCartManager;
import com.jalsalia.cart.model.entity.cart.CartInfo;
import com.jalsalia.cart.model.result.AddCartResult;
import com.jalsalia.cart.model.result.CartActionConstants;
import com.jalsalia.cart.model.result.CartRequestResult;

/**
 * Entry of the cart module: a facade over MCartManager. The Context variants fetch the session
 * first; the static variants with a VipAPICallback report the manager's broadcast as a result.
 */
public class Cart {

	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static Cart instance = null;

	/**
	 * The manager singleton taken when this instance is built; every instance method hands its
	 * work to it.
	 */
	private MCartManager mManager = MCartManager.getInstance();

	private Cart() {
	}

	public static Cart getInstance() {
		if (instance == null) {
			instance = new Cart();
		}
		return instance;
	}

	/**
	 * 打开购物车页
	 */
	public static void enterCart(Context context) {
		Intent intent = new Intent(context, CartMainActivity.class);
		// Starting an activity from a context that is not an Activity, such as the application,
		// needs FLAG_ACTIVITY_NEW_TASK because there is no calling task to join.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 购物车剩余保留时间，单位：毫秒
	 */
	public static long getRemainingTime() {
		return MCartManager.getInstance().getRemainingTime();
	}

	/**
	 * The cart info of the last cart/get answer, or null before one arrived.
	 */
	public static CartInfo getCartDetail() {
		CartRequestResult result = MCartManager.getInstance().getCartRequestResult();
		// Null both when no cart/get answer is stored yet and when the stored answer carries no
		// data.
		if (result == null || result.getData() == null) {
			return null;
		}
		return result.getData().getCartInfo();
	}

	public static void addToCart(final Context context, final String sizeId, final String num,
			final VipAPICallback callback) {
		// The receiver is registered before the request starts, so the result broadcast finds it
		// listening; isAdd true makes a success report the add result.
		listenOnce(CartActionConstants.ADD_SUCCESS, CartActionConstants.ADD_FAILED, callback, true);
		// The channel comes from the CartSupport installed by the host.
		getInstance().addToCart(context, sizeId, num, CartSupport.getVipChannel());
	}

	public static void requestCartProducts(final Context context, final VipAPICallback callback) {
		// isAdd false: a success hands on the stored cart request result, and a failure takes its
		// code and msg.
		listenOnce(CartActionConstants.GET_SUCCESS, CartActionConstants.GET_FAILED, callback, false);
		getInstance().requestCartProducts(context);
	}

	public void addToCart(Context context, final String sizeId, final String num, final String vipChannel) {
		// The manager call waits inside the session callback, so the request is sent only after
		// the user entity is available.
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				mManager.addToCart(userEntity, sizeId, num, vipChannel);
			}
		});
	}

	public void requestCartProducts(Context context) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				mManager.requestCartProducts(userEntity, CartSupport.getVipChannel());
			}
		});
	}

	/**
	 * For callers that already hold the user and channel; no session lookup is made.
	 */
	public void requestCartProducts(UserEntity userEntity, String vipChannel) {
		mManager.requestCartProducts(userEntity, vipChannel);
	}

	public void updateProductNumber(String sizeId, String sizeNum, String vipChannel) {
		mManager.updateProductNumber(sizeId, sizeNum, vipChannel);
	}

	public void deleteProduct(String sizeId, String vipChannel) {
		mManager.deleteProduct(sizeId, vipChannel);
	}

	public void extendCartTime(Context context, final MCartManager.ExtendCartTimeCallback callback) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				mManager.extendCartTime(userEntity, callback);
			}
		});
	}

	public AddCartResult getAddCartResult() {
		return mManager.getAddCartResult();
	}

	public CartRequestResult getCartRequestResult() {
		return mManager.getCartRequestResult();
	}

	public CartRequestResult getCartExceptionResult() {
		return mManager.getCartExceptionResult();
	}

	public void setExpireTime(long expireTime) {
		mManager.setExpireTime(expireTime);
	}

	/**
	 * Waits for the first of the two actions and hands it on to the callback once.
	 */
	private static void listenOnce(final String successAction, final String failedAction,
			final VipAPICallback callback, final boolean isAdd) {
		// Without a callback no receiver is registered, so nobody would be told of the result.
		if (callback == null) {
			return;
		}
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistering at the first delivery makes each receiver fire once; whichever of
				// the two actions arrives first decides the outcome.
				LocalBroadcasts.unregisterLocalReceiver(this);
				MCartManager manager = MCartManager.getInstance();
				if (successAction.equals(intent.getAction())) {
					callback.onSuccess(isAdd ? manager.getAddCartResult() : manager.getCartRequestResult());
				} else {
					// Defaults for the failure status: an add failure always reports code -1 and
					// "fail".
					String msg = null;
					int code = -1;
					CartRequestResult result = manager.getCartRequestResult();
					// For a get failure the last stored cart result supplies the status, e.g. code
					// 3 with a null msg gives status 3 with "fail".
					if (!isAdd && result != null) {
						code = result.code;
						msg = result.msg;
					}
					callback.onFailed(new VipAPIStatus(code, msg != null ? msg : "fail"));
				}
			}
		};
		LocalBroadcasts.registerLocalReceiver(receiver, successAction, failedAction);
	}
}
