/*
 * Checks the user-center coupon and gift-card screens. One test goes through the "me" tab to
 * CustomePMSActivity, then reads both coupon lists and the gift card's balance. The other builds
 * the code-entry and gift-card screens directly and checks what they hand back or show.
 */
package com.jalsalia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.usercenter.CustomePMSActivity;
import com.jalsalia.vsma.ui.usercenter.GiftCardActivity;
import com.jalsalia.vsma.ui.usercenter.PMSAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PMSTest {

	/** My coupons (usable and expired) and the gift card's balance, from "me". */
	@Test
	public void myCouponsAndGiftCard() {
		MainActivity main = Shop.start("c8user");
		Shop.tab(main, 5);
		main.findViewById(com.jalsalia.vsma.R.id.linear_account_gifts).performClick();
		CustomePMSActivity pms = AppRunner.next(main);
		ListView coupons = (ListView) pms.findViewById(R.id.coupon_list_lv);
		String rows = Shop.waitText(pms, coupons, "满199减30");
		// Unlike the cart's picker, which hides 满99减10, this list must show both coupons.
		assertTrue(rows, rows.contains("满99减10"));

		pms.findViewById(R.id.pms_tab_giftcard_v).performClick();
		Shop.waitText(pms, pms.getWindow().getDecorView(), "100.00");
	}

	/** The code screen hands the typed code back (result 200), which CustomePMSActivity reloads on; the gift card screen opens. */
	@Test
	public void couponCodeScreenAndGiftCardScreen() {
		PMSAddActivity add = Robolectric.buildActivity(PMSAddActivity.class).setup().get();
		((TextView) add.findViewById(com.jalsalia.vsma.R.id.add_baby_name)).setText("BABY50");
		// add_baby_name is the field the code is typed into here, and trigger submits it. The
		// screen must then finish with result 200 and the code under coupon_code.
		add.findViewById(com.jalsalia.vsma.R.id.trigger).performClick();
		final PMSAddActivity shown = add;
		assertTrue(AppRunner.waitFor(add, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return shown.isFinishing();
			}
		}));
		assertEquals(200, shadowOf(add).getResultCode());
		assertEquals("BABY50", shadowOf(add).getResultIntent().getStringExtra("coupon_code"));

		GiftCardActivity card = Robolectric.buildActivity(GiftCardActivity.class).setup().get();
		// Built on its own, the gift card screen must still set its title.
		assertEquals("我的礼品卡", String.valueOf(((TextView) card.findViewById(com.jalsalia.vsma.R.id.title)).getText()));
	}
}
