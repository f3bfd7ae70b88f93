package com.jalsalia.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.ui.LodingActivity;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test-side steps shared by the pay and wallet tests: the start, a logged-in user, the server's answers. */
public class PayFlows {

	/** The launcher's path of a later launch (region Shanghai stored) to the main screen, with a user logged in. */
	public static Activity startLoggedIn(String token) {
		login(token);
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		VSDataManager.updateWareHouse(loding, "VIP_SH", "103102");
		Activity welcome = AppRunner.next(loding);
		return AppRunner.next(welcome);
	}

	/** A user whose session the app holds (the server takes any token for a user). */
	public static void login(String token) {
		Context app = RuntimeEnvironment.getApplication();
		sameProcess(app);
		AccountHelper.getInstance().logout(app);
		UserEntity user = new UserEntity();
		user.setUserId("1");
		user.setUserName("pay-" + token);
		user.setUserToken(token);
		user.setUserSecret("secret-" + token);
		UserEntityKeeper.writeAccessToken(app, user);
		AccountHelper.getInstance().checkLogin(app, new AccountHelper.AccountCallback() {
			public void UserInfo(boolean isLogin, AccountHelper.UserInfo info) {
			}
		});
	}

	/** An unpaid order made on the server from the user's cart (one bottle, 89 + 10 shipping), to be paid by payType: its sn. */
	public static String unpaidOrder(String token, String payType) {
		api("/neptune/cart/add/v1", "userToken", token, "sizeId", "2003010", "sizeNum", "1");
		String address = api("/neptune/address/get_list/v1", "userToken", token).replaceAll("(?s).*?\"addressId\": \"(\\d+)\".*", "$1");
		String made = api("/neptune/checkout/create_order/v1", "userToken", token, "addressId", address,
				"warehouse", "VIP_SH", "payType", payType);
		return made.replaceAll("(?s).*?\"orderSn\": \"(\\d+)\".*", "$1");
	}

	/** The "me" tab of the main screen, its 待付款 row (one unpaid order: its detail), then 继续支付: the pay screen once it lists the pay types. */
	public static Activity continuePaying(final Activity main, final String sn) {
		((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(MainActivity.TAB_USER - 1).performClick();
		AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				List<Order> unpaid = OrderController.getInstance().getUnPaidOrders();
				return main.findViewById(R.id.linear_account_order_pre_pay) != null && unpaid != null && unpaid.size() == 1
						&& sn.equals(unpaid.get(0).orderSn);
			}
		});
		main.findViewById(R.id.linear_account_order_pre_pay).performClick();
		Activity detail = AppRunner.next(main);
		detail.findViewById(com.jalsalia.cart.R.id.pay_commit_ll).performClick();
		Activity pay = AppRunner.next(detail);
		if (!waitText(pay, "微信支付")) {
			throw new AssertionError("no pay types: " + AppRunner.texts(pay.getWindow().getDecorView()));
		}
		return pay;
	}

	/** The code the SMS stand-in (the server's log) last sent to mobile for purpose. */
	public static String smsCode(final String mobile, final String purpose) {
		final String[] code = new String[1];
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				byte[] log = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/run/server.log"));
				Matcher m = Pattern.compile("\\[sms\\] " + mobile + ": 验证码 (\\d{6})（" + purpose + "）").matcher(new String(log, "UTF-8"));
				while (m.find()) {
					code[0] = m.group(1);
				}
				return code[0] != null;
			}
		});
		return code[0];
	}

	/**
	 * Robolectric gives each test a new Application, but the app's static bus (the support
	 * LocalBroadcastManager, which OrderController's pay-result receiver hears on) keeps the first
	 * test's one and hands it to its receivers: point it at this test's, as one process has one.
	 */
	private static void sameProcess(Context app) {
		try {
			java.lang.reflect.Field context = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mAppContext");
			context.setAccessible(true);
			context.set(android.support.v4.content.LocalBroadcastManager.getInstance(app), app);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** One call of the API stand-in, as the app's servers answer it (params: name, value, ...). */
	public static String api(String path, String... params) {
		try {
			StringBuilder url = new StringBuilder("http://api.shop.example").append(path).append('?');
			for (int i = 0; i < params.length; i += 2) {
				url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
			}
			return read(url.toString());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static String read(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * The activity started next, from the screen or, as the pay result's receiver starts the next
	 * screen, from the application: built and resumed with its intent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(final Activity from) {
		final Intent[] started = new Intent[1];
		AppRunner.waitFor(from, new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				if (started[0] == null) {
					started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				return started[0] != null;
			}
		});
		if (started[0] == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(started[0].getComponent().getClassName()), started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the latest dialog shows text, and gives the dialog. */
	public static Dialog dialogShowing(final String text) {
		final Dialog[] d = new Dialog[1];
		if (!AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				d[0] = ShadowDialog.getLatestDialog();
				return d[0] != null && d[0].isShowing() && AppRunner.texts(d[0].getWindow().getDecorView()).contains(text);
			}
		})) {
			throw new AssertionError("no dialog with " + text + (d[0] == null ? "" : ": " + AppRunner.texts(d[0].getWindow().getDecorView())));
		}
		return d[0];
	}

	/** The first visible view under root whose text contains text. */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	public static boolean waitText(final Activity screen, final String text) {
		return AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.texts(screen.getWindow().getDecorView()).contains(text);
			}
		});
	}
}
