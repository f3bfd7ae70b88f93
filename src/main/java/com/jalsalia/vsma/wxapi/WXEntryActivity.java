/*
 * Receives the WeChat SDK's callbacks for login and share requests and turns them into app-side
 * feedback. onCreate and onNewIntent hand each incoming intent to the SDK, which calls onResp. A
 * successful auth response passes its code to wxLogin under a progress indicator. The activity
 * then stays open until that call's callback runs onResult. Every other response shows a toast
 * (when it has a result text) and closes at once, and onDestroy notifies the session controller.
 */
package com.jalsalia.vsma.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.otherplatform.control.OtherSessionController;
import com.synerel.sdk.session.otherplatform.weixin.Constants;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessToken;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessTokenKeeper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private WXAccessToken wxAccessToken;
	protected SessionController mSessionController = SessionCreator.getSessionController();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is built here and used again by onNewIntent, so a new intent arriving
		// before onCreate would find it null.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls in step with the response now
		// being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only auth responses start a server login; a successful share response just gets the
			// success toast below.
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				SessionSupport.showProgress(this);
				OtherSessionController.getInstance().wxLogin(sendResp.code, new VipAPICallback() {

					@Override
					public void onSuccess(Object responseObj) {
						LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_WEIXIN_LOGIN_SUCCESS);
						LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS);
						onResult();
					}

					@Override
					public void onFailed(VipAPIStatus apiStatus) {
						onResult();
						ToastUtils.showToast(apiStatus.getMessage());
					}
				});
			}
			result = "成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// A cancelled response clears any saved WeChat token, while a denied one leaves it in
			// place.
			WXAccessTokenKeeper.clear();
			result = "被取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "被拒绝";
			break;
		default:
			break;
		}
		
		if (resp instanceof SendAuth.Resp) {
			if (result != null) {
				Toast.makeText(this, "登陆" + result, Toast.LENGTH_LONG).show();
			}
			// Returning here skips finish so the progress indicator stays up until the wxLogin
			// callback closes the activity.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				return;
			}
		} else {
			if (result != null) {
				Toast.makeText(this, "分享" + result, Toast.LENGTH_LONG).show();
			}
		}

		// Any response other than a successful login (which onResult closes) closes the activity here.
		finish();
	}
	
	/**
	 * Both wxLogin callback paths end here, so the progress indicator is hidden before the
	 * activity closes whether or not login worked.
	 */
	protected void onResult() {
		SessionSupport.hideProgress(this);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whichever path closed the activity.
		mSessionController.sessionCallback(3000);
	}
}
