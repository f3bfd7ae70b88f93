package com.jalsalia.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.vsma.AppRunner;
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
import java.util.concurrent.Callable;

/** Test-side steps shared by the pay and wallet tests: the start, a logged-in user, the server's answers. */
public class PayFlows {

	/** The launcher's path of a later launch (region Shanghai stored) to the main screen, with a user logged in. */
	public static Activity startLoggedIn(String token) {
		Context app = RuntimeEnvironment.getApplication();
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
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		VSDataManager.updateWareHouse(loding, "VIP_SH", "103102");
		Activity welcome = AppRunner.next(loding);
		return AppRunner.next(welcome);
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
