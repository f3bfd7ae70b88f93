package com.jalsalia.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.synerel.base.BaseApplication;
import com.synerel.base.LocalBroadcastManager;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.session.utils.UserEntityKeeper;
import com.jalsalia.pay.activity.PayWebViewActivity;
import com.jalsalia.pay.activity.WeixinPayActivity;
import com.jalsalia.pay.common.PayConstants;
import com.jalsalia.pay.common.PayConstants.ACTIONS;
import com.jalsalia.pay.common.PayConstants.PAY_TYPE;
import com.jalsalia.pay.common.PayUtils;
import com.jalsalia.pay.fragment.PayTypeSelectFragment;
import com.jalsalia.pay.manager.PayManager;
import com.jalsalia.pay.manager.api.PayApi;
import com.jalsalia.pay.model.entity.AlipayParamsCacheBean;
import com.jalsalia.pay.model.entity.BankListCacheBean;
import com.jalsalia.pay.model.entity.OrderModelForPay;
import com.jalsalia.pay.model.entity.PayTypeSelectCacheBean;
import com.jalsalia.pay.model.entity.PayTypeSelectModel;
import com.jalsalia.pay.model.entity.WeixinPayParamsCacheBean;
import com.jalsalia.pay.model.request.PayRequest;

import java.util.HashMap;

/**
 * Entry of the pay module: the pay type choice view, and the payment of created orders with the
 * chosen type. The outcome is broadcast as ACTIONS.ACTION_PAY_RESULT (100 paid, 200 failed, 300
 * cancelled).
 */
public class Pay {

	/**
	 * Puts a PayTypeSelectFragment for the order into the container and returns it.
	 */
	public static PayTypeSelectFragment generatPayTypeView(FragmentManager fragmentManager, int containerId,
			OrderModelForPay order) {
		PayTypeSelectFragment fragment = new PayTypeSelectFragment();
		Bundle args = new Bundle();
		args.putSerializable("order_info", order);
		fragment.setArguments(args);
		fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
		return fragment;
	}

	/**
	 * Pays the orders (ids joined by ",") with the pay type chosen in the pay type view.
	 */
	public static void excutePay(Activity activity, String orderIds) {
		PayTypeSelectModel model = PayTypeSelectCacheBean.getInstance().payTypeSelectModel;
		switch (model.selectPayType) {
		case PAY_TYPE.PAY_TYPE_WEIXIN:
			WeixinPayParamsCacheBean.getInstance().orders = orderIds;
			activity.startActivity(new Intent(activity, WeixinPayActivity.class));
			break;
		case PAY_TYPE.PAY_TYPE_ALIPAY:
			payByAlipay(activity, orderIds);
			break;
		case PAY_TYPE.PAY_TYPE_CARD:
			payByCard(activity, orderIds, model.bank);
			break;
		default:
			sendPayResult(activity, 200, "请选择支付方式");
			break;
		}
	}

	/**
	 * Asks the pay server for the signed Alipay order. This build carries no Alipay SDK to hand the
	 * order to, so the payment is reported as not done and the order stays payable.
	 */
	private static void payByAlipay(final Activity activity, String orderIds) {
		AlipayParamsCacheBean.getInstance().orders = orderIds;
		final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
		lbm.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				lbm.unregisterReceiver(this);
				AlipayParamsCacheBean bean = AlipayParamsCacheBean.getInstance();
				if ("-1".equals(bean.status)) {
					sendPayResult(activity, 200, "支付验签信息获取失败");
				} else {
					sendPayResult(activity, 200, "支付宝支付未完成");
				}
			}
		}, new IntentFilter(ACTIONS.ACTION_GET_ALIPAY_PARAMS));
		PayManager.getInstance().aliPay(activity);
	}

	/**
	 * Opens the bank's pay page (the pay url when the bank has none) for the orders.
	 */
	private static void payByCard(Activity activity, String orderIds, BankListCacheBean.Bank bank) {
		PayRequest request = new PayRequest();
		request.operate = PayConstants.OPERATE;
		request.orders = orderIds;
		request.payType = bank != null && !TextUtils.isEmpty(bank.payType) ? bank.payType : PayConstants.TAG_PAY_TYPE_CARD;
		request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
		request.clientType = PayConstants.CLIENTTYPE;
		request.appName = PayConstants.APPNAME;
		request.appVersion = PayConstants.APP_VERSION;
		request.marsCid = PayUtils.getMid(activity);

		HashMap<String, String> secret = new HashMap<String, String>();
		secret.put("usersecret", UserEntityKeeper.readAccessToken(BaseApplication.getAppContext()).getUserSecret());
		ParametersUtils params = new ParametersUtils(request, secret);

		String url = bank != null && !TextUtils.isEmpty(bank.payUrl) ? bank.payUrl : PayApi.getPayUrl();
		Intent intent = new Intent(activity, PayWebViewActivity.class);
		intent.putExtra("data", params.getReqURL(url));
		intent.putExtra("header", new HashMap<String, String>(params.getHeaderMap()));
		activity.startActivity(intent);
	}

	private static void sendPayResult(Context context, int code, String msg) {
		Intent it = new Intent(ACTIONS.ACTION_PAY_RESULT);
		it.putExtra(PayConstants.PAY_RESULT_CODE, code);
		it.putExtra(PayConstants.PAY_RESULT_MSG, msg);
		LocalBroadcastManager.getInstance(context).sendBroadcast(it);
	}
}
