/*
 * Robolectric tests that walk the payment screens end to end: each logs a user in, makes an unpaid
 * order, opens 继续支付 on it and drives one pay route to its outcome screen or dialog. Most steps are
 * a click followed by a wait that runs the main looper until a text, dialog or started activity
 * appears, and AppRunner.next then builds that activity from the intent it was started with. State
 * passes between screens through the "pay" preferences (last pay type and stored card) and the
 * singleton caches PayTypeSelectCacheBean and AlipayParamsCacheBean, which the assertions read
 * after the screens have set them.
 */
package com.jalsalia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.activity.OrderPayActivity;
import com.jalsalia.cart.activity.OrderUnPaidDetailActivity;
import com.jalsalia.cart.activity.OrderUnReceiveActivity;
import com.jalsalia.pay.activity.ChangeBankCardActivity;
import com.jalsalia.pay.activity.PayWebViewActivity;
import com.jalsalia.pay.activity.WeixinPayActivity;
import com.jalsalia.pay.model.entity.AlipayParamsCacheBean;
import com.jalsalia.pay.model.entity.OrderModelForPay;
import com.jalsalia.pay.model.entity.PayTypeSelectCacheBean;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.pay.PayFailActivity;
import com.jalsalia.vsma.ui.pay.PaySuccessActivity;
import com.synerel.base.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Payment from the main screen's "me" tab: an unpaid order, 继续支付, the pay types and their payment. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** 继续支付 lists the server's pay types; the card row opens the bank list, whose choice comes back selected. */
	@Test
	public void continuePayingListsPayTypesAndChosenCardComesBack() {
		Activity main = PayFlows.startLoggedIn("t-p1");
		Activity pay = PayFlows.continuePaying(main, PayFlows.unpaidOrder("t-p1", "-2"));
		// texts joins every visible, non-empty TextView under the decor view in tree order with "
		// | ", so this check fixes both which pay types are listed and their order.
		String shown = AppRunner.texts(pay.getWindow().getDecorView());
		assertTrue(shown, shown.contains("继续支付 | 支付宝支付 | 微信支付 | 支持储蓄卡、信用卡 | 银行卡支付"));

		((View) PayFlows.find(pay.getWindow().getDecorView(), "银行卡支付").getParent()).performClick();
		// The click goes to the parent of the 银行卡支付 label, the row that carries the listener; next
		// then builds the bank screen from the intent that click started.
		final Activity banks = AppRunner.next(pay);
		assertTrue(banks instanceof ChangeBankCardActivity);
		// The debit tab is tapped first; afterwards the credit list is read from the pager's first
		// page and the debit list from its second.
		banks.findViewById(R.id.debit_card).performClick();
		ViewGroup pages = (ViewGroup) banks.findViewById(R.id.viewpage);
		final android.widget.ListView credit = (android.widget.ListView) pages.getChildAt(0).findViewById(R.id.listview);
		final android.widget.ListView list = (android.widget.ListView) pages.getChildAt(1).findViewById(R.id.listview);
		// The bank lists fill in after a load, so this polls, drawing frames of the bank screen,
		// until the debit list holds its two rows, giving up after 30 seconds.
		assertTrue(AppRunner.waitFor(banks, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		}));
		// Rows are built afresh with a null convert view; dropping the separators lets a row whose
		// name is split over several TextViews compare as one string.
		assertEquals("招商银行信用卡", AppRunner.texts(credit.getAdapter().getView(0, null, credit)).replace(" | ", ""));
		assertEquals("工商银行储蓄卡", AppRunner.texts(list.getAdapter().getView(0, null, list)).replace(" | ", ""));
		// performItemClick goes through the list's item click listener as a tap would, and the
		// choice must finish the bank screen at once.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(banks.isFinishing());

		// Back on the pay screen the card row must show the chosen bank and be selected, and the
		// cache must hold 6, the value storeCard also saves as the card pay type.
		assertTrue(PayFlows.waitText(pay, "工商银行储蓄卡"));
		assertTrue(((View) PayFlows.find(pay.getWindow().getDecorView(), "银行卡支付").getParent()).isSelected());
		assertEquals(6, PayTypeSelectCacheBean.getInstance().payTypeSelectModel.selectPayType);
	}

	/** The pay type rules, with checkout's arguments (cash on delivery allowed): the last-used type first, the rest past three under 其他. */
	@Test
	public void lastUsedTypeFirstAndTheRestFoldedUnderOther() {
		// Only a login here: the pay type fragment is hosted in a bare FragmentActivity rather
		// than in the pay screen.
		PayFlows.login("t-p1r");
		// Saving 1 as the last pay_type before the views are generated is what puts 微信支付 at the
		// head of the list and makes 1 the preselected type.
		PreferenceUtils.saveValue(RuntimeEnvironment.getApplication(), "pay", "pay_type", 1);
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The views go into android.R.id.content, so they sit under the host's decor view, where
		// texts and find look for them.
		Pay.generatPayTypeView(host.getSupportFragmentManager(), android.R.id.content,
				new OrderModelForPay("99.00", "0", "VIP_SH", "103102010101", "", false));
		assertTrue(PayFlows.waitText(host, "其他支付方式"));
		// endsWith is used because other text may come before the list and texts ends every entry
		// with " | "; the expected order is the last-used type, two more types, then the 其他支付方式
		// row and the text after it.
		assertTrue(AppRunner.texts(host.getWindow().getDecorView()).endsWith("微信支付 | 支付宝支付 | 支持储蓄卡、信用卡 | 银行卡支付 | 其他支付方式 | 我是妈咪 | "));
		assertEquals(1, PayTypeSelectCacheBean.getInstance().payTypeSelectModel.selectPayType);

		((View) PayFlows.find(host.getWindow().getDecorView(), "其他支付方式").getParent()).performClick();
		// Opening 其他 must add the two cash-on-delivery rows in this order and remove the fold row,
		// since no visible text may contain 其他 afterwards.
		assertTrue(PayFlows.waitText(host, "货到付款（现金） | 货到付款（刷卡）"));
		assertFalse(AppRunner.texts(host.getWindow().getDecorView()).contains("其他"));
	}

	/** The bank's pay page is loaded with the headers; its return link (unpaid) and Back both lead to 继续支付. */
	@Test
	public void webPaymentReturnsUnpaidToContinuePaying() throws Exception {
		Activity main = PayFlows.startLoggedIn("t-p2");
		// storeCard runs after login and before the pay screen opens, so 继续支付 starts on the card
		// route.
		storeCard();
		String sn = PayFlows.unpaidOrder("t-p2", "-2");
		Activity pay = PayFlows.continuePaying(main, sn);
		pay.findViewById(com.jalsalia.cart.R.id.order_pay_commit_btn).performClick();
		// Commit on the card route opens the pay web page; Back there, before paying, must reopen
		// 继续支付 as a new activity, which is then checked to show the stored card again.
		Activity web = AppRunner.next(pay);
		assertTrue(web instanceof PayWebViewActivity);
		web.onBackPressed();
		pay = PayFlows.next(web);
		assertTrue(pay instanceof OrderPayActivity);

		assertTrue(PayFlows.waitText(pay, "工商银行储蓄卡"));
		pay.findViewById(com.jalsalia.cart.R.id.order_pay_commit_btn).performClick();
		web = AppRunner.next(pay);
		// ShadowWebView records the last loadUrl call, both its URL and the extra headers passed
		// with it.
		ShadowWebView page = shadowOf(webView(web));
		assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("/neptune/pay/pay/v1?"));
		assertEquals("secret-t-p2", page.getLastAdditionalHttpHeaders().get("usersecret"));
		// The loaded URL is fetched again outside the WebView to read the page returned for this
		// order.
		String html = PayFlows.read(page.getLastLoadedUrl());
		assertTrue(html, html.contains("订单：" + sn) && html.contains("金额：￥99.00"));
		// With (?s) the dot also matches line breaks, and the greedy leading .* makes the group
		// capture the last href in the page; if there is no href the whole page is left as is and
		// the next assertion prints it.
		String back = html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
		assertTrue(back, back.contains("pay_result=0"));
		// The link is fed to the WebViewClient as the WebView would on a tap; pay_result=0 must
		// close the web screen and lead to 继续支付 again.
		page.getWebViewClient().shouldOverrideUrlLoading(webView(web), back);
		assertTrue(web.isFinishing());
		assertTrue(PayFlows.next(web) instanceof OrderPayActivity);
	}

	/** WeChat pay without the WeChat app: its 温馨提示, and the screen closes. */
	@Test
	public void weixinPayWithoutWeixinShowsNotice() {
		Activity main = PayFlows.startLoggedIn("t-p3");
		Activity pay = PayFlows.continuePaying(main, PayFlows.unpaidOrder("t-p3", "137"));
		((View) PayFlows.find(pay.getWindow().getDecorView(), "微信支付").getParent()).performClick();
		// With 微信支付 picked, commit opens WeixinPayActivity; no WeChat package is installed in this
		// test, so that screen shows its notice.
		pay.findViewById(com.jalsalia.cart.R.id.order_pay_commit_btn).performClick();
		final Activity weixin = AppRunner.next(pay);
		assertTrue(weixin instanceof WeixinPayActivity);
		android.app.Dialog notice = PayFlows.dialogShowing("抱歉，您尚未安装微信，请安装后再试");
		assertTrue(AppRunner.texts(notice.getWindow().getDecorView()).contains("温馨提示"));
		// Tapping 好的 must finish the WeChat screen; this wait passes no activity, so no frames are
		// drawn while it polls.
		PayFlows.find(notice.getWindow().getDecorView(), "好的").performClick();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return weixin.isFinishing();
			}
		}));
	}

	/** Alipay without the Alipay app: the dialog offers m.alipay.com. */
	@Test
	public void alipayWithoutAlipayOffersItsSite() {
		Activity main = PayFlows.startLoggedIn("t-p4");
		Activity pay = PayFlows.continuePaying(main, PayFlows.unpaidOrder("t-p4", "33"));
		// The preselected type for this order must read 4 before commit sends it down the Alipay
		// branch.
		assertEquals(4, PayTypeSelectCacheBean.getInstance().payTypeSelectModel.selectPayType);
		pay.findViewById(com.jalsalia.cart.R.id.order_pay_commit_btn).performClick();
		android.app.Dialog d = PayFlows.dialogShowing("请下载安装支付宝钱包后重新支付");
		PayFlows.find(d.getWindow().getDecorView(), "确定").performClick();
		final Activity screen = pay;
		// A one-element array lets the anonymous Callable hand the intent back;
		// getNextStartedActivity removes an intent from the queue, so it has to be kept the first
		// time it is seen.
		final Intent[] started = new Intent[1];
		// The result of this wait is not checked: if nothing starts, started[0] stays null and the
		// lines after it fail on it.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(screen).getNextStartedActivity();
				return started[0] != null;
			}
		});
		Intent site = started[0];
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://m.alipay.com", site.getDataString());
	}

	/** With Alipay on the device, the order's Alipay parameters are fetched; the stand-in leaves it unpaid → 继续支付. */
	@Test
	public void alipayParamsFetchedAndUnpaidLeadsBackToPaying() {
		// Registering the Alipay package with the shadow package manager makes it look installed;
		// this must happen before the pay screen is opened and committed.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		Activity main = PayFlows.startLoggedIn("t-p4r");
		String sn = PayFlows.unpaidOrder("t-p4r", "33");
		Activity pay = PayFlows.continuePaying(main, sn);
		pay.findViewById(com.jalsalia.cart.R.id.order_pay_commit_btn).performClick();
		// Commit leaves the order unpaid and a new 继续支付 opens; by then the cache must hold this
		// order's number and its amount.
		Activity again = PayFlows.next(pay);
		assertTrue(again instanceof OrderPayActivity);
		assertEquals(sn, AlipayParamsCacheBean.getInstance().out_trade_no);
		assertEquals("99.00", AlipayParamsCacheBean.getInstance().total_fee);
	}

	/** A bank that took the money (played by the test) → 支付成功, 查看订单 → unreceived; 支付失败 → its 查看订单 → the unpaid order. */
	@Test
	public void paySuccessAndFailScreens() {
		Activity main = PayFlows.startLoggedIn("t-p5");
		// storeCard makes the card route the one commit uses.
		storeCard();
		String sn = PayFlows.unpaidOrder("t-p5", "-2");
		Activity pay = PayFlows.continuePaying(main, sn);
		pay.findViewById(com.jalsalia.cart.R.id.order_pay_commit_btn).performClick();
		Activity web = AppRunner.next(pay);
		// Feeding a return URL with pay_result=1 to the WebViewClient plays a payment that went
		// through.
		shadowOf(webView(web)).getWebViewClient().shouldOverrideUrlLoading(webView(web),
				"http://m.payhost-one.example/pay/return?pay_result=1");
		Activity success = PayFlows.next(web);
		assertTrue(success instanceof PaySuccessActivity);
		assertTrue(AppRunner.texts(success.getWindow().getDecorView()).contains("支付成功"));
		// After success the pay_type in the "pay" preferences must read 6, the card type.
		assertEquals(6, PreferenceUtils.getValue(success, "pay", "pay_type", -1));
		success.findViewById(R.id.review_order).performClick();
		assertTrue(AppRunner.next(success) instanceof OrderUnReceiveActivity);

		// onPayFailed is called with the success screen as its context; the earlier next already
		// took the unreceived-orders intent from the queue, so the next one seen from that screen
		// is the fail screen.
		CartSupport.onPayFailed(success);
		Activity fail = AppRunner.next(success);
		assertTrue(fail instanceof PayFailActivity);
		assertTrue(AppRunner.texts(fail.getWindow().getDecorView()).contains("支付失败"));
		fail.findViewById(R.id.review_order).performClick();
		assertTrue(AppRunner.next(fail) instanceof OrderUnPaidDetailActivity);
	}

	/** A card chosen in an earlier payment, as ChangeBankCardActivity stores it, and card as the last type. */
	private static void storeCard() {
		// Writes the four keys of the "pay" preferences that a card choice leaves behind; tests
		// call it after login and before opening 继续支付.
		android.content.Context app = RuntimeEnvironment.getApplication();
		PreferenceUtils.saveValue(app, "pay", "pay_type", 6);
		PreferenceUtils.saveValue(app, "pay", "bankPayType", "-2");
		PreferenceUtils.saveValue(app, "pay", "bankId", "101");
		PreferenceUtils.saveValue(app, "pay", "bankName", "工商银行储蓄卡");
	}

	private static WebView webView(Activity web) {
		// The cast holds only while the web screen's content view has the WebView as its first
		// child.
		return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
	}
}
