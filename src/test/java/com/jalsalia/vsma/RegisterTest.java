/*
 * Tests phone registration that starts from the login screen. phoneStep opens login from the Me
 * tab, moves to the phone-number step and submits a number with the agreement ticked. lastSms
 * reads the newest code the test server recorded. The first test goes on through the SMS code step
 * and the captcha-and-invite form to a user logged in on both the SDK Session and the app's
 * AccountHelper. The second checks that a registered number or a wrong code keeps its screen open
 * with the server's message.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.CustomRegister.RegisterStepCodeActivity;
import com.jalsalia.vsma.ui.CustomRegister.RegisterStepNumActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.synerel.session.Session;
import com.synerel.session.activity.RegisterActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	@After
	public void freshProcess() throws Exception {
		CoreRunner.newProcess();
	}

	/**
	 * Returns the number step itself rather than the screen after it, so a caller can either wait
	 * on it for an error toast or pass it to AppRunner.next.
	 */
	static Activity phoneStep(MainActivity main, String phone) {
		ActivityController<LoginActivity> login = AccountTest.openLoginFromMe(main);
		login.get().findViewById(R.id.register_BTN).performClick();
		Activity num = AppRunner.next(login.get());
		assertTrue(num instanceof RegisterStepNumActivity);
		((EditText) num.findViewById(R.id.register_moblie_et)).setText(phone);
		((CheckBox) num.findViewById(R.id.register_agreed)).setChecked(true);
		num.findViewById(R.id.register_next_btn).performClick();
		return num;
	}

	/**
	 * The server state keeps the SMS codes in the order they were sent, so the last entry belongs
	 * to the latest request; an empty array makes getJSONObject throw JSONException.
	 */
	static String lastSms() throws Exception {
		JSONArray sms = CoreRunner.serverState().getJSONArray("sms");
		return sms.getJSONObject(sms.length() - 1).getString("code");
	}

	@Test
	public void phoneSmsCodeCaptchaAndInviteCodeGiveALoggedInUser() throws Exception {
		MainActivity main = CoreRunner.startMain();
		// Pressing next on the number step leads straight into the code step.
		final Activity code = AppRunner.next(phoneStep(main, "13912345678"));
		assertTrue(code instanceof RegisterStepCodeActivity);
		// A label starting with 5, such as 59, shows the countdown has ticked down from 60, while
		// the disabled button shows a resend is blocked.
		assertTrue("60 s before resending", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String t = ((TextView) code.findViewById(R.id.register_resendcode)).getText().toString();
				return t.startsWith("5") && !code.findViewById(R.id.register_resendcode).isEnabled();
			}
		}));
		((EditText) code.findViewById(R.id.register_code_et)).setText(lastSms());
		// The code is the one the server itself recorded, so it matches the number just entered.
		code.findViewById(R.id.register_next_btn).performClick();

		final ActivityController<RegisterActivity> reg = CoreRunner.nextController(code);
		// Waits both for the captcha field to show and for the server to have issued at least one
		// captcha; the result is not asserted, and an empty captcha list fails at the read below.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return reg.get().findViewById(R.id.secure_check_layout).isShown()
						&& CoreRunner.serverState().getJSONArray("captchas").length() > 0;
			}
		});
		// The newest captcha is typed in, since it matches the latest one the form requested,
		// along with the password and invite code.
		JSONArray captchas = CoreRunner.serverState().getJSONArray("captchas");
		((EditText) reg.get().findViewById(R.id.userName_ET)).setText("13912345678");
		((EditText) reg.get().findViewById(R.id.passWord_ET)).setText("mami2015");
		((EditText) reg.get().findViewById(R.id.secure_check_ET)).setText(captchas.getString(captchas.length() - 1));
		((EditText) reg.get().findViewById(R.id.request_code_et)).setText("MAMI2015");
		reg.get().findViewById(R.id.register_BTN).performClick();
		CoreRunner.closeWhenFinished(reg);

		// Login is checked on both layers: the SDK's Session, the app's AccountHelper, and the
		// account list the server keeps.
		assertTrue(Session.isLogin());
		assertEquals("13912345678", Session.getUserEntity().getUserName());
		assertTrue(AccountHelper.getInstance().isLogin(main));
		assertTrue(CoreRunner.serverState().getJSONArray("accounts").toString().contains("13912345678"));
		// The server keys the invite binding by the user's token, and the binding may arrive after
		// login, so it is polled.
		assertTrue("invite code bound", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return CoreRunner.serverState().getJSONObject("invited").has(Session.getUserEntity().getUserToken());
			}
		}));
	}

	@Test
	public void aRegisteredPhoneOrAWrongCodeShowsTheServersMessage() throws Exception {
		MainActivity main = CoreRunner.startMain();
		final Activity num = phoneStep(main, "13800138000");
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该手机号已注册，请直接登录".equals(CoreRunner.lastToast());
			}
		}));
		// The number step stays open after the registered-number toast, so the user can retype on
		// the same screen.
		assertFalse(num.isFinishing());

		((EditText) num.findViewById(R.id.register_moblie_et)).setText("13900000001");
		num.findViewById(R.id.register_next_btn).performClick();
		final Activity code = AppRunner.next(num);
		// A disabled resend button means the code step has asked for an SMS, so lastSms then holds
		// this number's code.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !code.findViewById(R.id.register_resendcode).isEnabled();
			}
		});
		// The guess always differs from the real code: a last SMS of 000000 gives 111111, and any
		// other gives 000000.
		String wrong = lastSms().equals("000000") ? "111111" : "000000";
		((EditText) code.findViewById(R.id.register_code_et)).setText(wrong);
		code.findViewById(R.id.register_next_btn).performClick();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码错误，请重新输入".equals(((TextView) code.findViewById(R.id.verify_error_tips)).getText().toString());
			}
		}));
		// The wrong code is reported inline in verify_error_tips, and the code step does not
		// finish.
		assertFalse(code.isFinishing());
	}
}
