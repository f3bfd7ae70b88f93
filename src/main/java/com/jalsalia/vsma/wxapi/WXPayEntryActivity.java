/*
 * Receives WeChat's result after a payment, turns the error code into a result code and message,
 * broadcasts them, and then closes itself.
 */
package com.jalsalia.vsma.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.base.LocalBroadcastManager;
import com.jalsalia.pay.common.PayConstants;
import com.jalsalia.pay.common.PayConstants.ACTIONS;

/**
 * 微信支付结果页：微信客户端支付后回调此页，结果以 vip.weixin.pay 广播交给 WeixinPayActivity
 * (pay_result_code 100 成功，200 失败，300 取消，同 action_pay_result)。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent passes the SDK's data in the intent to onReq or onResp on this activity.
		api = WXAPIFactory.createWXAPI(this, PayConstants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest callback when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types are not broadcast, but the activity still finishes.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent it = new Intent(ACTIONS.ACTION_WEIXIN_PAY);
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				it.putExtra(PayConstants.PAY_RESULT_CODE, 100);
				it.putExtra(PayConstants.PAY_RESULT_MSG, "支付成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				it.putExtra(PayConstants.PAY_RESULT_CODE, 300);
				it.putExtra(PayConstants.PAY_RESULT_MSG, "支付取消");
				break;
			// Any code other than success or user cancel, including a send failure or denied auth,
			// counts as failure.
			default:
				it.putExtra(PayConstants.PAY_RESULT_CODE, 200);
				it.putExtra(PayConstants.PAY_RESULT_MSG, "支付失败");
				break;
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(it);
		}
		// Finishes on every response so this screen never stays visible.
		finish();
	}
}
