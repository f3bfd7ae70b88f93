/*
 * Fakes the WeChat app's answers to this app's WXEntryActivity and checks what each answer leads
 * to. An auth answer logs the user in through the server; a share answer shows its toast and
 * closes the entry screen. CoreRunner gives each test a fresh process both before and after it
 * runs, so login state does not carry over between tests.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.wxapi.WXEntryActivity;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.synerel.session.Session;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	@Before
	@After
	public void freshProcess() throws Exception {
		CoreRunner.newProcess();
	}

	/** The WeChat app answers: its response intent to this app's WXEntryActivity. */
	static ActivityController<WXEntryActivity> wechatAnswers(BaseResp resp) {
		// A wrapper that reports WeChat's package name makes MMessageActV2.send deliver the intent
		// as though it came from the WeChat app.
		Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		};
		Bundle bundle = new Bundle();
		// The response is written into the bundle the SDK reads, along with the token key that the
		// WeChat side adds.
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.bundle = bundle;

		MMessageActV2.send(wechat, args);
		// The activity started by the send comes back through CoreRunner as a controller.
		return CoreRunner.nextController(null);
	}

	@Test
	public void authResponseLogsInThroughTheServer() throws Exception {
		MainActivity main = CoreRunner.startMain();
		ActivityController<LoginActivity> login = AccountTest.openLoginFromMe(main);
		login.get().findViewById(R.id.weixinLogin_LL).performClick();
		// Without a WeChat client installed, tapping WeChat login only shows a toast, so the
		// answer below is built by hand.
		assertEquals("您还未安装微信客户端", CoreRunner.lastToast());

		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "wx-auth-code-1";
		// This state and code form an auth answer the app accepts; the test then expects the
		// success toast and a session whose user type is 3000.
		resp.state = "session_weixin_login";
		ActivityController<WXEntryActivity> entry = wechatAnswers(resp);
		assertEquals("登陆成功", CoreRunner.lastToast());
		CoreRunner.closeWhenFinished(entry);
		assertTrue(Session.isLogin());
		assertEquals(3000, Session.getUserEntity().getType());
		assertTrue(AccountHelper.getInstance().isLogin(main));
	}

	@Test
	public void shareResponseShowsItsToastAndCloses() {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		ActivityController<WXEntryActivity> entry = wechatAnswers(resp);
		assertEquals("分享成功", CoreRunner.lastToast());
		assertTrue(entry.get().isFinishing());
		// The same response object is reused with the cancel code. Each send starts a new entry
		// screen, which again finishes after its toast.
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		entry = wechatAnswers(resp);
		assertEquals("分享被取消", CoreRunner.lastToast());
		assertTrue(entry.get().isFinishing());
	}
}
