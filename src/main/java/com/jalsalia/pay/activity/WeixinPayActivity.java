/*
 * Starts a WeChat payment and reports how it ended. On creation it checks that WeChat is installed
 * and new enough to pay. If either check fails, it shows a dialog that finishes the activity.
 * Otherwise it asks PayManager for pay parameters. The broadcast hooks inherited from
 * NotificationActivity drive the rest. The parameters-ready action builds a PayReq from the shared
 * WeixinPayParamsCacheBean and hands it to WeChat. The pay-result action re-broadcasts the code
 * and message as ACTION_PAY_RESULT and then finishes. sendPayReq reads the cache bean, so it
 * relies on the bean being filled before that broadcast arrives.
 */
package com.jalsalia.pay.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.base.LocalBroadcastManager;
import com.synerel.base.activity.NotificationActivity;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.pay.common.PayConstants;
import com.jalsalia.pay.common.PayConstants.ACTIONS;
import com.jalsalia.pay.manager.PayManager;
import com.jalsalia.pay.model.entity.WeixinPayParamsCacheBean;

public class WeixinPayActivity extends NotificationActivity{

	private IWXAPI api;
	/**
	 * Assigned only in the branch where WeChat can pay, so sendPayReq would hit a null bean if the
	 * parameters broadcast arrived after a failed check.
	 */
	private WeixinPayParamsCacheBean mCacheBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is created and registered under the same APP_ID; the PayReq later takes
		// its appId from the cache bean instead.
		api = WXAPIFactory.createWXAPI(this, PayConstants.APP_ID);
		api.registerApp(PayConstants.APP_ID);
		
		if(!api.isWXAppInstalled()){
			Dialog dialog = new CustomDialogBuilder(this)
			.title("温馨提示")
			.text("抱歉，您尚未安装微信，请安装后再试")
			.midBtn("好的",null).build();
		// Any way of closing the dialog ends the activity, because there is no usable WeChat to
		// continue with.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	finish();
            }
        });
		dialog.show();
		}else if(api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT){
			Dialog dialog = new CustomDialogBuilder(this)
			.title("温馨提示")
			.text("该微信版本不支持支付")
			.rightBtn("知道了",null).build();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	finish();
            }
        });
		dialog.show();
		}else{
			mCacheBean = WeixinPayParamsCacheBean.getInstance();
			PayManager.getInstance().weixinPay(this);
		}
	}

	@Override
	protected void onBroadCastReceiver(Intent intent) {
		String action = intent.getAction();
		if(action.equals(ACTIONS.ACTION_GET_WEIXIN_PAY_PARAMS)){
			sendPayReq();
		}else if(action.equals(ACTIONS.ACTION_WEIXIN_PAY)){
			// A missing code extra becomes -1 and is passed on unchanged to listeners of
			// ACTION_PAY_RESULT.
			int resultCode = intent.getIntExtra(PayConstants.PAY_RESULT_CODE, -1);
			String msg = intent.getStringExtra(PayConstants.PAY_RESULT_MSG);
			if(!TextUtils.isEmpty(msg)){
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			// The pay outcome is relayed on the app-wide result action, so callers only listen for
			// ACTION_PAY_RESULT and never for the WeChat-specific action.
			Intent it = new Intent(ACTIONS.ACTION_PAY_RESULT);
			it.putExtra(PayConstants.PAY_RESULT_CODE, resultCode);
			it.putExtra(PayConstants.PAY_RESULT_MSG, msg);
			LocalBroadcastManager.getInstance(this).sendBroadcast(it);
			finish();
		}
	}

	@Override
	protected String[] listReceiveActions() {
		return new String[] {ACTIONS.ACTION_GET_WEIXIN_PAY_PARAMS,ACTIONS.ACTION_WEIXIN_PAY};
	}

	/**
	 *发起支付请求 
	 */
	private void sendPayReq(){
		// A status of "-1" marks a failed parameter fetch; in that case no request reaches WeChat
		// and the activity closes at once.
		if(mCacheBean.status.equals("-1")){
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			Intent it = new Intent(ACTIONS.ACTION_PAY_RESULT);
			it.putExtra(PayConstants.PAY_RESULT_CODE, PayConstants.RESULT_OK);
			it.putExtra(PayConstants.PAY_RESULT_MSG, "支付验签信息获取失败");
			LocalBroadcastManager.getInstance(this).sendBroadcast(it);
			finish();
		}else{
			// The seven signed fields are copied one-to-one from the cached server response;
			// changing any of them would make WeChat reject the request.
			PayReq req = new PayReq();
			req.appId = mCacheBean.appid;
			req.partnerId = mCacheBean.partnerid;
			req.prepayId = mCacheBean.prepayid;
			req.nonceStr = mCacheBean.noncestr;
			req.timeStamp = mCacheBean.timestamp;
			req.packageValue = mCacheBean.packageValue;
			req.sign = mCacheBean.sign;
			//发起支付请求
			api.sendReq(req);
		}
	}
	
	
}
