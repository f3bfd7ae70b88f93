/*
 * Exercises the cart screen through the real launch path: Shop.start walks the loading and welcome
 * screens to the main screen, and items go in through CartHelper. The cart's totals, rows, dialogs
 * and timers are then read back from its views. Totals come from the server's answers, so each
 * waitText on a total also waits out the reload after a change.
 */
package com.jalsalia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.jalsalia.cart.activity.CartMainActivity;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/** Logged out the cart asks for a login. */
	@Test
	public void loggedOutCartAsksForLogin() {
		MainActivity main = Shop.start(null);
		Cart.enterCart(main);
		CartMainActivity cart = AppRunner.next(main);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_main_show_login_rl).getVisibility());
	}

	/** Lines by supplier with the server's totals, +, delete, the hold count-down, its reminder and expiry. */
	@Test
	public void cartListsChangesAndExpires() {
		MainActivity main = Shop.start("c1user");
		Shop.addToCart(main, "2003010", 1);
		Shop.addToCart(main, "2005011", 1);
		Cart.enterCart(main);
		CartMainActivity cart = AppRunner.next(main);
		View root = cart.getWindow().getDecorView();
		Shop.waitText(cart, root, "236.00");
		ListView list = (ListView) cart.findViewById(R.id.cart_main_lv);
		String rows = Shop.rows(list);
		assertTrue(rows, rows.contains("贝亲宽口径玻璃奶瓶240ml") && rows.contains("十月妈咪官方店"));

		View first = list.getAdapter().getView(1, null, list);
		// Incrementing the first product line must raise the total from 236.00 to 325.00, which is
		// one more unit at 89.00.
		first.findViewById(R.id.cart_listitem_num_inc_tv).performClick();
		Shop.waitText(cart, root, "325.00");

		View other = list.getAdapter().getView(4, null, list);
		other.findViewById(R.id.cart_listitem_product_del_iv).performClick();
		// The delete waits on a confirmation dialog, which is confirmed here with its positive
		// button; the other supplier's line must then leave the rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shop.waitText(cart, root, "188.00");
		assertTrue(!Shop.rows(list).contains("十月妈咪"));

		NotificationManager nm = (NotificationManager) cart.getSystemService(Context.NOTIFICATION_SERVICE);
		// The virtual clock runs 15 minutes, after which the hold's reminder must be the one
		// notification posted. Six more minutes (21 in all) let the hold expire, which empties the
		// list and shows the empty view.
		Shop.passSeconds(15 * 60);
		assertEquals(1, shadowOf(nm).size());
		Shop.passSeconds(6 * 60);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_main_empty_rl).getVisibility());
		assertEquals(0, list.getAdapter().getCount());
	}
}
