/*
 * Runs the wallet from the "me" tab against the server through PayFlows: binding a phone and
 * setting the pay password, then changing an already bound phone. walletRow opens the tab and its
 * wallet row. Which screen that leads to depends on WalletBaseInfoCacheBean's bindPhone, which
 * each test sets before going in. PayFlows.smsCode supplies the codes the server sent, and toast
 * waits for a given toast and fails by naming the last one shown.
 */
package com.jalsalia.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalsalia.cart.R;
import com.jalsalia.pay.PayFlows;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.wallet.activity.WalletBindActivity;
import com.jalsalia.wallet.activity.WalletCheckCurrentPhoneActivity;
import com.jalsalia.wallet.activity.WalletSetPasswordActivity;
import com.jalsalia.wallet.model.entity.WalletBaseInfoCacheBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The wallet, from the "me" tab's wallet row: bind a phone, set the pay password; change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/** Code sent with a 60 s count-down; a wrong code fails; the right one binds, then the password is set. */
	@Test
	public void bindPhoneThenSetPassword() {
		// A null bindPhone sends the wallet row to the bind screen; a value left by another test
		// would change which screen opens.
		WalletBaseInfoCacheBean.getInstance().bindPhone = null;
		Activity main = PayFlows.startLoggedIn("t-w1");
		final Activity bind = walletRow(main);
		assertTrue(bind instanceof WalletBindActivity);
		text(bind, R.id.wallet_phone_num, "13912345678");
		final Button send = (Button) bind.findViewById(R.id.wallet_verify);
		send.performClick();
		assertFalse(send.isEnabled());
		assertTrue(toast("发送成功"));
		// The count-down starts at 60, so right after the click the text reads between 50 and 59
		// seconds.
		assertTrue(send.getText().toString(), send.getText().toString().matches("5\\d秒后重发"));
		String code = PayFlows.smsCode("13912345678", "bind");

		// This types a code that is sure to be wrong: 111111 if the real code is 000000, otherwise
		// 000000.
		text(bind, R.id.wallet_passnum, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.wallet_submit).performClick();
		assertTrue(toast("验证码错误"));
		// The failed submit enables the send button again, ending the count-down.
		assertTrue(send.isEnabled());

		text(bind, R.id.wallet_passnum, code);
		bind.findViewById(R.id.wallet_submit).performClick();
		assertTrue(toast("绑定成功"));
		// A successful bind moves on to the password screen and records the phone in the cache.
		Activity password = AppRunner.next(bind);
		assertTrue(password instanceof WalletSetPasswordActivity);
		assertEquals("13912345678", WalletBaseInfoCacheBean.getInstance().bindPhone);
		text(password, R.id.wallet_password_et, "135790");
		text(password, R.id.wallet_password_confirm_et, "135790");
		password.findViewById(R.id.wallet_password_submit).performClick();
		assertTrue(toast("支付密码设置成功"));
		assertTrue(password.isFinishing());
	}

	/** With a phone bound in an earlier run: the current phone's code is checked, then the new phone is bound in its place. */
	@Test
	public void changeBoundPhone() {
		Activity main = PayFlows.startLoggedIn("t-w2");
		// The phone is bound through the API first. The send_code reply's bindMobileToken is cut
		// out with a dot-all regex, which leaves the whole reply unchanged if that field is
		// missing. The token is then passed to the bind call together with the SMS code.
		String token = PayFlows.api("/neptune/wallet/bind_mobile/send_code/v1", "userToken", "t-w2", "mobile", "13811112222")
				.replaceAll("(?s).*\"bindMobileToken\": \"(\\w+)\".*", "$1");
		PayFlows.api("/neptune/wallet/bind_mobile/bind/v1", "userToken", "t-w2", "bindMobileToken", token,
				"verify", PayFlows.smsCode("13811112222", "bind"));
		// bound in an earlier run: this one knows only what the wallet's entry asks of the server
		WalletBaseInfoCacheBean.getInstance().bindPhone = "";

		Activity check = walletRow(main);
		assertTrue(check instanceof WalletCheckCurrentPhoneActivity);
		// The current phone is shown masked, so 13811112222 appears as 138****2222.
		assertTrue(AppRunner.texts(check.getWindow().getDecorView()).contains("138****2222"));
		check.findViewById(R.id.wallet_editbinding_get).performClick();
		assertTrue(toast("发送成功"));
		text(check, R.id.wallet_editbinding_smscode, PayFlows.smsCode("13811112222", "check"));
		check.findViewById(R.id.wallet_editbinding_sumbit).performClick();
		Activity rebind = AppRunner.next(check);
		assertTrue(rebind instanceof WalletBindActivity);
		assertTrue(AppRunner.texts(rebind.getWindow().getDecorView()).contains("验证手机"));

		text(rebind, R.id.wallet_phone_num, "13733334444");
		// Clearing the toasts first means the next wait needs a new send-success toast, not the
		// one from the check screen.
		ShadowToast.reset();
		rebind.findViewById(R.id.wallet_verify).performClick();
		assertTrue(toast("发送成功"));
		text(rebind, R.id.wallet_passnum, PayFlows.smsCode("13733334444", "rebind"));
		rebind.findViewById(R.id.wallet_submit).performClick();
		assertTrue(toast("绑定成功"));
		assertTrue(rebind.isFinishing());
		assertEquals("13733334444", WalletBaseInfoCacheBean.getInstance().bindPhone);
		// The server now sends the bound phone's check code to the new phone.
		PayFlows.api("/neptune/wallet/change_mobile/send_check_code/v1", "userToken", "t-w2");
		assertNotNull(PayFlows.smsCode("13733334444", "check"));
	}

	private static Activity walletRow(Activity main) {
		((ViewGroup) main.findViewById(com.jalsalia.vsma.R.id.bottom_layout)).getChildAt(MainActivity.TAB_USER - 1).performClick();
		final Activity screen = main;
		AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(com.jalsalia.vsma.R.id.linear_account_wallet) != null;
			}
		});
		main.findViewById(com.jalsalia.vsma.R.id.linear_account_wallet).performClick();
		return AppRunner.next(main);
	}

	private static void text(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/**
	 * Any toast shown since the last reset counts, not only the latest. On timeout the error names
	 * the latest toast; on success it returns true so callers can wrap it in assertTrue.
	 */
	private static boolean toast(final String text) {
		if (!AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		})) {
			throw new AssertionError("toast " + text + ", shown: " + ShadowToast.getTextOfLatestToast());
		}
		return true;
	}
}
