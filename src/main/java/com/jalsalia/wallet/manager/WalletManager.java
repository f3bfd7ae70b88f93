/*
 * Wraps the wallet calls of the pay server. Each public method resets the matching fields of a
 * cache bean, posts through post(), and fills those fields in its ResultHandler when the answer
 * arrives. post() runs the handler before broadcasting, so a screen that gets the broadcast can
 * read the updated beans. The bind and change flows depend on call order: a later step reads the
 * phone number stored by an earlier one, and a screen reads the tokens from the beans for its next
 * request.
 */
package com.jalsalia.wallet.manager;

import android.app.Activity;
import android.content.Intent;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.BaseApplication;
import com.synerel.base.LocalBroadcastManager;
import com.synerel.base.utils.BaseParam;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.base.utils.VipAjaxCallback;
import com.synerel.session.utils.UserEntityKeeper;
import com.jalsalia.pay.common.PayConstants;
import com.jalsalia.wallet.model.entity.BindPhoneCacheBean;
import com.jalsalia.wallet.model.entity.WalletBaseInfoCacheBean;
import com.jalsalia.wallet.model.entity.WalletChangeBindCacheBean;
import com.jalsalia.wallet.model.request.BindPhoneStep1Request;
import com.jalsalia.wallet.model.request.BindPhoneStep2Request;
import com.jalsalia.wallet.model.request.ChangePhoneStep2Request;
import com.jalsalia.wallet.model.request.ChangePhoneStep4Request;
import com.jalsalia.wallet.model.request.SetPasswordRequest;
import com.jalsalia.wallet.model.response.WalletResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallet calls of the pay server (POST, form body, userSecret header). Each fills its cache
 * bean and then broadcasts its result action with pay_result_code (200 OK, 300 failed) and
 * pay_result_msg.
 */
public class WalletManager {

	/**
	 * Each call's path is appended to this.
	 */
	private static final String WALLET_ROOT = PayConstants.API_ROOT + "/wallet/";

	/**
	 * Created eagerly; all callers share this instance and the singleton beans.
	 */
	private static WalletManager sInstance = new WalletManager();

	private WalletManager() {
	}

	public static WalletManager getInstance() {
		return sInstance;
	}

	/**
	 * Gets the parsed response, which is null when nothing was parsed, and whether it counts as
	 * success.
	 */
	private interface ResultHandler {
		void handle(WalletResponse response, boolean ok);
	}

	/**
	 * 钱包基本信息：已绑定的手机（"" 为未绑定），答复后再做 next
	 */
	public void getBaseInfo(Activity activity, BaseParam request, final Runnable next) {
		post(activity, "base_info/v1", request, "action_wallet_base_info_result", new ResultHandler() {
			@Override
			public void handle(WalletResponse response, boolean ok) {
				// On failure the known bindPhone stays as it was; a null number from the server is
				// stored as "" so callers can test it with isEmpty.
				if (ok && response.data != null) {
					WalletBaseInfoCacheBean.getInstance().bindPhone = response.data.bindPhone == null ? "" : response.data.bindPhone;
				}
				// Runs on failure too, so Wallet.enterWallet always opens a screen.
				next.run();
			}
		});
	}

	/**
	 * 绑定手机：获取验证码
	 */
	public void bindPhoneStep1(Activity activity, final BindPhoneStep1Request request) {
		final BindPhoneCacheBean bean = BindPhoneCacheBean.getInstance();
		// Records the number now, because step 2 stores it as the bound phone when it succeeds.
		bean.phoneNum = request.mobile == null ? "" : request.mobile;
		// Cleared before sending, so a token from an earlier attempt is never read after a
		// failure.
		bean.bindMobileToken = null;
		post(activity, "bind_mobile/send_code/v1", request, "action_wallet_bind_step1_result", new ResultHandler() {
			@Override
			public void handle(WalletResponse response, boolean ok) {
				bean.bindMobileToken = ok && response.data != null ? response.data.bindMobileToken : null;
			}
		});
	}

	/**
	 * 绑定手机：提交验证码
	 */
	public void bindPhoneStep2(Activity activity, final BindPhoneStep2Request request) {
		final BindPhoneCacheBean bean = BindPhoneCacheBean.getInstance();
		bean.isSuccess = false;
		post(activity, "bind_mobile/bind/v1", request, "action_wallet_bind_step2_result", new ResultHandler() {
			@Override
			public void handle(WalletResponse response, boolean ok) {
				bean.isSuccess = ok;
				if (ok) {
					// Uses the number from the last bindPhoneStep1, so step 1 must precede step 2
					// in the same process.
					WalletBaseInfoCacheBean.getInstance().bindPhone = bean.phoneNum;
				}
			}
		});
	}

	/**
	 * 换绑：向已绑定手机发送验证码
	 */
	public void changeBindPhoneStep1(Activity activity, BaseParam request) {
		final WalletChangeBindCacheBean bean = WalletChangeBindCacheBean.getInstance();
		// Cleared first, as in bind step 1.
		bean.checkMobileToken = null;
		post(activity, "change_mobile/send_check_code/v1", request, "action_wallet_change_bind_step1_result", new ResultHandler() {
			@Override
			public void handle(WalletResponse response, boolean ok) {
				bean.checkMobileToken = ok && response.data != null ? response.data.checkMobileToken : null;
			}
		});
	}

	/**
	 * 换绑：校验已绑定手机的验证码
	 */
	public void changeBindPhoneStep2(Activity activity, ChangePhoneStep2Request request) {
		final WalletChangeBindCacheBean bean = WalletChangeBindCacheBean.getInstance();
		// Reset so a failed or pending check never reads as passed.
		bean.checkSuccess = false;
		post(activity, "change_mobile/check/v1", request, "action_wallet_change_bind_step2_result", new ResultHandler() {
			@Override
			public void handle(WalletResponse response, boolean ok) {
				bean.checkSuccess = ok;
			}
		});
	}

	/**
	 * 换绑：向新手机发送验证码
	 */
	public void changeBindPhoneStep3(Activity activity, BindPhoneStep1Request request) {
		final WalletChangeBindCacheBean bean = WalletChangeBindCacheBean.getInstance();
		// The new number, stored as the bound phone once step 4 succeeds.
		bean.phoneNum = request.mobile == null ? "" : request.mobile;
		bean.rebindMobileToken = null;
		post(activity, "change_mobile/send_code/v1", request, "action_wallet_change_bind_step3_result", new ResultHandler() {
			@Override
			public void handle(WalletResponse response, boolean ok) {
				bean.rebindMobileToken = ok && response.data != null ? response.data.rebindMobileToken : null;
			}
		});
	}

	/**
	 * 换绑：绑定新手机
	 */
	public void changeBindPhoneStep4(Activity activity, ChangePhoneStep4Request request) {
		final WalletChangeBindCacheBean bean = WalletChangeBindCacheBean.getInstance();
		bean.isSuccess = false;
		post(activity, "change_mobile/bind/v1", request, "action_wallet_change_bind_step4_result", new ResultHandler() {
			@Override
			public void handle(WalletResponse response, boolean ok) {
				bean.isSuccess = ok;
				if (ok) {
					// Takes the number from changeBindPhoneStep3.
					WalletBaseInfoCacheBean.getInstance().bindPhone = bean.phoneNum;
				}
			}
		});
	}

	/**
	 * 设置支付密码
	 */
	public void setPassword(Activity activity, SetPasswordRequest request) {
		// No cache to fill; the caller learns the result only from the broadcast.
		post(activity, "set_password/v1", request, "action_wallet_set_password_result", null);
	}

	private void post(final Activity activity, String path, BaseParam request, final String action,
			final ResultHandler handler) {
		Map<String, String> secret = new HashMap<String, String>();
		// The user's secret travels as the userSecret header, read through the application context
		// and not the activity.
		secret.put("userSecret", UserEntityKeeper.readAccessToken(BaseApplication.getAppContext()).getUserSecret());
		// Builds the request's header and body maps, with the secret added as a header.
		ParametersUtils params = new ParametersUtils(request, secret);
		VipAjaxCallback<WalletResponse> callback = new VipAjaxCallback<WalletResponse>(params.getHeaderMap()) {
			@Override
			public void callback(String url, WalletResponse object, AjaxStatus status) {
				super.callback(url, object, status);
				// Success needs both a parsed response and code 200; a network or parse failure
				// leaves object null.
				boolean ok = object != null && object.code == 200;
				if (handler != null) {
					// Runs before the broadcast so receivers read the updated cache beans.
					handler.handle(object, ok);
				}
				Intent it = new Intent(action);
				it.putExtra(PayConstants.PAY_RESULT_CODE, ok ? PayConstants.RESULT_OK : PayConstants.RESULT_FAIL);
				String msg = object != null ? object.msg : null;
				if (msg == null && !ok) {
					// Fallback text that ensures a failure always has a message unless the server
					// sent one.
					msg = "网络异常";
				}
				it.putExtra(PayConstants.PAY_RESULT_MSG, msg);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}
		};
		// Passing a parameter map to AQuery's ajax sends the request as a form POST.
		new AQuery(activity).ajax(WALLET_ROOT + path, params.getReqMap(), WalletResponse.class, callback);
	}
}
