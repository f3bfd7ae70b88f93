/*
 * Drives the cart's coupon picker end to end. A user with three of one item reaches the cart at
 * 267.00. The user opens the coupon list from a cart row, picks the first usable coupon and
 * returns, expecting 237.00 (267 − 30 for 满199减30). Cancelling the coupon must bring the total
 * back to 267.00.
 */
package com.jalsalia.cart;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.jalsalia.cart.activity.CartMainActivity;
import com.jalsalia.cart.activity.PMSSelectActivity;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartCouponTest {

	/** The usable coupons are listed; choosing one reloads the cart with it; cancel removes it. */
	@Test
	public void couponChosenInCartAndCancelled() {
		MainActivity main = Shop.start("c2user");
		Shop.addToCart(main, "2003010", 3);
		Cart.enterCart(main);
		CartMainActivity cart = AppRunner.next(main);
		View root = cart.getWindow().getDecorView();
		Shop.waitText(cart, root, "267.00");
		ListView list = (ListView) cart.findViewById(R.id.cart_main_lv);
		// Row 2 of the cart adapter is taken as the row carrying the coupon label. The index
		// depends on the row layout the server's cart answer produces.
		list.getAdapter().getView(2, null, list).findViewById(R.id.cart_active_gift_label).performClick();

		PMSSelectActivity select = AppRunner.next(cart);
		final ListView coupons = (ListView) select.findViewById(R.id.coupon_list_lv);
		String shown = Shop.waitText(select, coupons, "满199减30");
		assertTrue(shown, !shown.contains("满99减10"));
		coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
		Shop.close(select);
		Shop.waitText(cart, root, "237.00");

		list.getAdapter().getView(2, null, list).findViewById(R.id.cart_active_gift_cancel).performClick();
		Shop.waitText(cart, root, "267.00");
	}
}
