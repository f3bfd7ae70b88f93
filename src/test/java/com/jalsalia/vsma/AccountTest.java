/*
 * Robolectric tests of login and logout from the "me" tab, each run between two calls to
 * CoreRunner.newProcess. The shared steps open the login screen through a row that needs a login
 * and type the credentials after a fixed wait; CoreRunner then closes the login screen once it
 * finishes. The tests check Session, AccountHelper and what the main screen shows or starts. One
 * test logs the same account in twice directly against the server so the stored token goes stale,
 * then starts the loading screen to see it fall back to login.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.LodingActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.usercenter.AboutShowActivity;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.synerel.session.Session;

import com.jalsalia.vsma.util.EnctryptUtils;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Both annotations run it, so each test starts with, and leaves behind, whatever newProcess
	 * sets up.
	 */
	@Before
	@After
	public void freshProcess() throws Exception {
		CoreRunner.newProcess();
	}

	/** The "me" tab, a row that needs login, then the login screen of the app. */
	static ActivityController<LoginActivity> openLoginFromMe(MainActivity main) {
		main.findViewById(R.id.bottom_layout).findViewWithTag(MainActivity.TAB_USER).performClick();
		// The condition never holds, so this only runs the main looper for 300 ms of real time
		// while the tab switch settles; the false result is ignored.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);
		// The about-us row is the one used to call up login, and after login that same row is
		// expected to run.
		main.findViewById(R.id.linear_account_about_us).performClick();
		return CoreRunner.nextController(main);
	}

	/** Types the account and password, ticks the agreement and taps login once the secure check is in. */
	static void typeLogin(final Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.userName_ET)).setText(name);
		((EditText) login.findViewById(R.id.passWord_ET)).setText(password);
		((CheckBox) login.findViewById(R.id.login_agreed)).setChecked(true);
		// Like the wait above, this always runs for its full 1.5 seconds.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 1500);
		login.findViewById(R.id.login_BTN).performClick();
	}

	@Test
	public void loginFromMeShowsNameAndRunsTheRow() throws Exception {
		final MainActivity main = CoreRunner.startMain();
		ActivityController<LoginActivity> login = openLoginFromMe(main);
		typeLogin(login.get(), "13800138000", "abc123");
		CoreRunner.closeWhenFinished(login);

		assertTrue(Session.isLogin());
		assertTrue(AccountHelper.getInstance().isLogin(main));
		// next returns the activity the main screen started after login, which must be the about
		// page the row asked for.
		assertTrue("the row asked for runs after login", AppRunner.next(main) instanceof AboutShowActivity);
		assertTrue("name shown", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13800138000".equals(((TextView) main.findViewById(R.id.tv_account)).getText().toString());
			}
		}));
	}

	@Test
	public void logoutClearsTheUserAndAsksForLoginAgain() throws Exception {
		MainActivity main = CoreRunner.startMain();
		ActivityController<LoginActivity> login = openLoginFromMe(main);
		typeLogin(login.get(), "13800138000", "abc123");
		CoreRunner.closeWhenFinished(login);
		AppRunner.next(main);

		main.findViewById(R.id.bt_logout).performClick();
		// Logging out asks for confirmation; its ok button is taken from the dialog shown last.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		ActivityController<LoginActivity> again = CoreRunner.nextController(main);
		assertFalse(Session.isLogin());
		assertFalse(AccountHelper.getInstance().isLogin(main));
		assertEquals("the name stays for the form", "13800138000",
				((EditText) again.get().findViewById(R.id.userName_ET)).getText().toString());
	}

	/** The account logs in on another device: this device's token has expired (90003). */
	@Test
	public void expiredTokenLogsOutAndOpensLogin() throws Exception {
		// The first login's data is written as this device's stored user, then a second login of
		// the same account makes that token stale.
		JSONObject first = new JSONObject(loginElsewhere()).getJSONObject("data");
		UserEntity user = new UserEntity();
		user.setUserId(first.getString("userId"));
		user.setUserName(first.getString("userName"));
		user.setUserToken(first.getString("userToken"));
		user.setUserSecret(first.getString("userSecret"));
		UserEntityKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), user);
		loginElsewhere();

		// The loading screen is started with that stored user and is expected to open the login
		// screen and log the session out.
		Robolectric.buildActivity(LodingActivity.class).setup();
		assertTrue("login screen opened", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled on the application, since the start does not come from an activity the
				// test holds.
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
			}
		}));
		assertFalse(Session.isLogin());
		assertFalse(AccountHelper.getInstance().isLogin(RuntimeEnvironment.getApplication()));
	}

	static String loginElsewhere() throws Exception {
		// The secure check gives the session id that the login form must carry.
		String sid = new JSONObject(CoreRunner.http("https://api.shop.example/neptune/session/secure_check/v1?scene=LOGIN", null))
				.getJSONObject("data").getString("sessionId");
		Map<String, String> form = new HashMap<String, String>();
		form.put("userName", "13800138000");
		// The password is sent as makeMd5Sum of its bytes rather than as typed.
		form.put("passWord", EnctryptUtils.makeMd5Sum("abc123".getBytes()));
		form.put("sessionId", sid);
		// Returns the server's raw JSON reply; the expired-token test reads the user from its data
		// object.
		return CoreRunner.http("https://api.shop.example/neptune/session/login/v1", form);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		MainActivity main = CoreRunner.startMain();
		final ActivityController<LoginActivity> login = openLoginFromMe(main);
		typeLogin(login.get(), "13800138000", "wrong99");
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "账号或密码错误".equals(CoreRunner.lastToast());
			}
		}));
		// A refused login keeps the login screen open and the session logged out.
		assertFalse(login.get().isFinishing());
		assertFalse(Session.isLogin());
	}
}
