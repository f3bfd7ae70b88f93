/*
 * Covers checkout from a filled cart. The checkout helper enters the cart, waits for the expected
 * total, taps the account bar and waits until the checkout screen lists its pay types. One test
 * submits a cash-on-delivery order with an invoice title and follows it to the unreceived-orders
 * screen. The other drives create-order error answers for different users, both through the screen
 * and by calling OrderController directly.
 */
package com.jalsalia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.cart.activity.CartMainActivity;
import com.jalsalia.cart.activity.CheckoutMainActivity;
import com.jalsalia.cart.activity.OrderUnReceiveActivity;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/**
	 * The account bar is tapped only after the cart shows the expected total. The checkout screen
	 * is returned only once 货到付款（现金） appears, which marks its pay types as loaded.
	 */
	private static CheckoutMainActivity checkout(MainActivity main, String total) {
		Cart.enterCart(main);
		CartMainActivity cart = AppRunner.next(main);
		Shop.waitText(cart, cart.getWindow().getDecorView(), total);
		cart.findViewById(R.id.cart_main_account_layout).performClick();
		CheckoutMainActivity checkout = AppRunner.next(cart);
		Shop.waitText(checkout, checkout.getWindow().getDecorView(), "货到付款（现金）");
		return checkout;
	}

	/** Amounts and default address from the server, cash on delivery, an invoice, submit → an unreceived order. */
	@Test
	public void cashOnDeliveryOrderFromTheCart() {
		MainActivity main = Shop.start("c3user", "VIP_SH", "103102");
		Shop.addToCart(main, "2006010", 2);
		CheckoutMainActivity checkout = checkout(main, "238.00");
		String shown = AppRunner.texts(checkout.getWindow().getDecorView());
		assertTrue(shown, shown.contains("王小丫") && shown.contains("238.00"));

		payBy(checkout, "货到付款（现金）");
		// Ticks the invoice checkbox before the title is typed; the test later expects that title
		// as the current order's invoiceTitle.
		checkout.findViewById(R.id.checkout_bill_hint_cb_iv).performClick();
		((EditText) checkout.findViewById(R.id.checkout_bill_title_et)).setText("王小丫");
		checkout.findViewById(R.id.cart_main_account_layout).performClick();

		OrderUnReceiveActivity orders = AppRunner.next(checkout);
		ListView list = (ListView) orders.findViewById(R.id.order_unreceive_lv);
		String rows = Shop.waitText(orders, list, "238.00");
		assertTrue(rows, rows.contains("待审核"));
		assertEquals("王小丫", OrderController.getInstance().getCurrentOrder().invoiceTitle);
		// Submitting the order must also close the checkout screen.
		assertTrue(checkout.isFinishing());
	}

	/** Checkout errors: the wrong warehouse for the address (15003) opens its dialog; an empty cart (15002) and 5000 show their messages. */
	@Test
	public void createOrderErrors() {
		MainActivity main = Shop.start("c3bad");
		Shop.addToCart(main, "2003020", 1);
		CheckoutMainActivity checkout = checkout(main, "49.00");
		payBy(checkout, "货到付款（现金）");
		checkout.findViewById(R.id.cart_main_account_layout).performClick();
		// The warehouse error arrives as an alert dialog, so the test polls until one exists
		// before it reads the message.
		AppRunner.waitFor(checkout, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("该订单分仓错误，需要修改分仓!", Shop.dialogText());

		// Called straight on the controller with fixed argument values, bypassing the screen. For
		// this user the expected answer is the 请选择收货地址 toast; after switching to c3empty, the same
		// call must yield the empty-cart toast.
		OrderController.getInstance().createOrder(checkout, "2", "8", null, "0", "", "none", true);
		Shop.waitToast(checkout, "请选择收货地址");
		Shop.login(checkout, "c3empty");
		OrderController.getInstance().createOrder(checkout, "2", "8", null, "0", "", "none", true);
		Shop.waitToast(checkout, "购物车是空的，快去挑选商品吧");
	}

	private static void payBy(Activity checkout, String name) {
		ViewGroup pays = (ViewGroup) checkout.findViewById(R.id.pay_type_container);
		// Clicks every pay-type row whose texts contain name, not only the first match.
		for (int i = 0; i < pays.getChildCount(); i++) {
			if (AppRunner.texts(pays.getChildAt(i)).contains(name)) {
				pays.getChildAt(i).performClick();
			}
		}
	}
}
