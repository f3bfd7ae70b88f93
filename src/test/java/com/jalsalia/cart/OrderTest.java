/*
 * Follows orders after checkout from the "me" tab. unpaidOrder carries a WeChat-paid order through
 * cart and checkout without paying, and me switches to tab 5. Each test then reads counts and
 * opens order screens in the order a user would. Timing rules are checked with the virtual clock.
 * The logistics and return path runs from the all-orders list to the order detail and its return
 * screens.
 */
package com.jalsalia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsalia.cart.activity.CartMainActivity;
import com.jalsalia.cart.activity.CheckoutMainActivity;
import com.jalsalia.cart.activity.LogisticsActivity;
import com.jalsalia.cart.activity.OrderAllActivity;
import com.jalsalia.cart.activity.OrderDetailActivity;
import com.jalsalia.cart.activity.OrderPayActivity;
import com.jalsalia.cart.activity.OrderUnPaidDetailActivity;
import com.jalsalia.cart.activity.ReturnApplyActivity;
import com.jalsalia.cart.activity.ReturnFinishActivity;
import com.jalsalia.cart.activity.ReturnFlowExplainActivity;
import com.jalsalia.cart.activity.ReturnInfoActivity;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/** An unpaid order (WeChat pay is left unfinished) made from the cart, as a user does. */
	private static void unpaidOrder(MainActivity main, String sizeId, String total) {
		Shop.addToCart(main, sizeId, 1);
		Cart.enterCart(main);
		CartMainActivity cart = AppRunner.next(main);
		Shop.waitText(cart, cart.getWindow().getDecorView(), total);
		cart.findViewById(R.id.cart_main_account_layout).performClick();
		// Choosing WeChat and submitting finishes the checkout, but the payment is never
		// completed. This leaves the order unpaid for the tests that use this helper.
		final CheckoutMainActivity checkout = AppRunner.next(cart);
		Shop.waitText(checkout, checkout.getWindow().getDecorView(), "微信支付");
		ViewGroup pays = (ViewGroup) checkout.findViewById(R.id.pay_type_container);
		for (int i = 0; i < pays.getChildCount(); i++) {
			if (AppRunner.texts(pays.getChildAt(i)).contains("微信支付")) {
				pays.getChildAt(i).performClick();
			}
		}
		checkout.findViewById(R.id.cart_main_account_layout).performClick();
		// The checkout finishing is the sign that the order was created, so the helper polls for
		// it.
		assertTrue(AppRunner.waitFor(checkout, new Callable<Boolean>() {
			public Boolean call() {
				return checkout.isFinishing();
			}
		}));
	}

	private static View me(MainActivity main) {
		// Tab 5 is the "me" tab, and main_content is its container.
		Shop.tab(main, 5);
		return main.findViewById(com.jalsalia.vsma.R.id.main_content);
	}

	/** Counts on "me", the unpaid order's detail, continue paying, cancel; the all-orders list. */
	@Test
	public void ordersFromMe() {
		MainActivity main = Shop.start("c5user", "VIP_SH", "103102");
		unpaidOrder(main, "2004010", "79.00");
		me(main);
		View unpaid = main.findViewById(com.jalsalia.vsma.R.id.linear_account_order_pre_pay);
		// The unpaid badge reads 1 once the controller has loaded the new order.
		Shop.waitText(main, main.findViewById(com.jalsalia.vsma.R.id.tv_pre_tip), "1");

		unpaid.performClick();
		OrderUnPaidDetailActivity detail = AppRunner.next(main);
		View root = detail.getWindow().getDecorView();
		Shop.waitText(detail, root, "79.00");
		// The detail counts down the 30-minute pay window, so shortly after the order is created
		// it shows 29 minutes left.
		assertTrue(AppRunner.texts(root), AppRunner.texts(root).contains("29分"));
		detail.findViewById(R.id.pay_commit_ll).performClick();
		OrderPayActivity pay = AppRunner.next(detail);
		Shop.waitText(pay, pay.getWindow().getDecorView(), "微信支付");

		// The title bar's right button asks to cancel the order. In this dialog the negative
		// button confirms, after which the detail screen must close.
		detail.findViewById(R.id.titlebar_right_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		final Activity shown = detail;
		assertTrue(AppRunner.waitFor(detail, new Callable<Boolean>() {
			public Boolean call() {
				return shown.isFinishing();
			}
		}));

		main.findViewById(com.jalsalia.vsma.R.id.linear_account_order_all).performClick();
		OrderAllActivity all = AppRunner.next(main);
		// The cancelled order and the user's signed order must both appear in the all-orders list.
		String rows = Shop.waitText(all, all.findViewById(R.id.order_all_lv), "订单已取消");
		assertTrue(rows, rows.contains("已签收"));
	}

	/** An unpaid order leaves the unpaid count when its 30 minutes run out. */
	@Test
	public void unpaidOrderExpires() {
		MainActivity main = Shop.start("c5late", "VIP_SH", "103102");
		unpaidOrder(main, "2004020", "89.00");
		me(main);
		View unpaid = main.findViewById(com.jalsalia.vsma.R.id.linear_account_order_pre_pay);
		Shop.waitText(main, main.findViewById(com.jalsalia.vsma.R.id.tv_pre_tip), "1");
		unpaid.performClick();
		OrderUnPaidDetailActivity detail = AppRunner.next(main);
		Shop.waitText(detail, detail.getWindow().getDecorView(), "89.00");
		// 31 virtual minutes pass the 30-minute limit, after which the unpaid count must drop to
		// 0.
		Shop.passSeconds(31 * 60);
		assertTrue(AppRunner.waitFor(detail, new Callable<Boolean>() {
			public Boolean call() {
				return OrderController.getInstance().getUnPaidNumber() == 0;
			}
		}));
	}

	/** The signed order's logistics; a return with its reason, the return address and flow, then the refund. */
	@Test
	public void logisticsAndReturn() {
		MainActivity main = Shop.start("c7user", "VIP_SH", "103102");
		me(main);
		main.findViewById(com.jalsalia.vsma.R.id.linear_account_order_all).performClick();
		OrderAllActivity all = AppRunner.next(main);
		ListView list = (ListView) all.findViewById(R.id.order_all_lv);
		Shop.waitText(all, list, "已签收");
		// Row 0 is the signed order whose goods include the bottle.
		list.getAdapter().getView(0, null, list).performClick();
		OrderDetailActivity detail = AppRunner.next(all);
		View root = detail.getWindow().getDecorView();
		Shop.waitText(detail, root, "贝亲宽口径玻璃奶瓶240ml");

		detail.findViewById(R.id.order_logistics_btn).performClick();
		LogisticsActivity track = AppRunner.next(detail);
		String shown = Shop.waitText(track, track.getWindow().getDecorView(), "顺丰速运");
		assertTrue(shown, shown.contains("已签收，签收人：本人"));

		detail.findViewById(R.id.order_return_status_btn).performClick();
		ReturnApplyActivity apply = AppRunner.next(detail);
		ListView goods = (ListView) apply.findViewById(R.id.return_goodslist__sdk_lv);
		Shop.waitText(apply, goods, "贝亲宽口径玻璃奶瓶240ml");
		View row = goods.getAdapter().getView(0, null, goods);
		// Choosing a good opens the reason dialog. Reason row 1 is picked, and the title bar's
		// right button submits the return.
		goods.performItemClick(row, 0, 0);
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_select_window__sdk_lv);
		assertTrue(Shop.rows(reasons).contains("尺码不合适"));
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		apply.findViewById(R.id.titlebar_right_tv).performClick();

		ReturnFinishActivity done = AppRunner.next(apply);
		// The finish screen must show the return address.
		Shop.waitText(done, done.getWindow().getDecorView(), "江宁区物流园8号");
		done.findViewById(R.id.return_info_des).performClick();
		Activity flow = AppRunner.next(done);
		assertTrue(flow instanceof ReturnFlowExplainActivity);

		// Reopens the detail through the controller, which keeps the current order. The return
		// button now leads to ReturnInfoActivity, which must show the refund of 89.00.
		OrderController.getInstance().showOrderDetail(main);
		OrderDetailActivity again = AppRunner.next(main);
		Shop.waitText(again, again.getWindow().getDecorView(), "贝亲宽口径玻璃奶瓶240ml");
		again.findViewById(R.id.order_return_status_btn).performClick();
		ReturnInfoActivity info = AppRunner.next(again);
		Shop.waitText(info, info.getWindow().getDecorView(), "89.00");
	}
}
