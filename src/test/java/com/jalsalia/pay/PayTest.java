package com.jalsalia.pay;

import android.app.Activity;

import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.vsma.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Test
	public void explore() {
		Activity main = PayFlows.startLoggedIn("t-p1");
		System.out.println(PayFlows.api("/neptune/cart/add/v1", "userToken", "t-p1", "sizeId", "2003010", "sizeNum", "1"));
		CheckoutController.getInstance().gotoCheckout(main);
		Activity checkout = AppRunner.next(main);
		PayFlows.waitText(checkout, "银行卡");
		System.out.println("SCREEN: " + AppRunner.texts(checkout.getWindow().getDecorView()));
	}
}
