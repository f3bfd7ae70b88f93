package com.jalsalia.vsma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.ui.LodingActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.view.stickylistheaders.StickyListHeadersListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

/** Test-side helpers of the account, push and settings tests. */
public class CoreRunner {

	/** A new process: the app's account singleton forgets the user it knew (the store stays). */
	public static void newProcess() throws Exception {
		Field instance = AccountHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field login = AccountHelper.class.getDeclaredField("mIsLogin");
		login.setAccessible(true);
		login.set(null, false);
	}

	/** A later launch with a region stored: launcher, welcome, main screen. */
	public static MainActivity startMain() {
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		VSDataManager.updateWareHouse(loding, "VIP_BJ", "101101");
		Activity welcome = AppRunner.next(loding);
		return (MainActivity) AppRunner.next(welcome);
	}

	/** First install: welcome, the guide, the region list (pick the row showing region), main screen. */
	public static MainActivity firstInstallToMain(String region) {
		Activity screen = AppRunner.next(Robolectric.buildActivity(LodingActivity.class).setup().get());
		while (!(screen instanceof MainActivity)) {
			if (screen.findViewById(R.id.country_lvcountry) != null) {
				pickRegion(screen, region);
				android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
				if (ask != null && ask.isShowing()) {
					ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
				}
			} else if (screen.getClass().getSimpleName().equals("TweenAnimD")) {
				screen.findViewById(R.id.enter).performClick();
			}
			screen = AppRunner.next(screen);
		}
		return (MainActivity) screen;
	}

	/** Taps the row of the region list that shows region. */
	public static void pickRegion(Activity ware, String region) {
		final ListView list = ((StickyListHeadersListView) ware.findViewById(R.id.country_lvcountry)).getWrappedList();
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 5;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppRunner.texts(list.getAdapter().getView(i, null, list)).contains(region)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no region " + region);
	}

	/** Like AppRunner.next, but hands back the controller so that the screen can be closed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> nextController(final Activity from) {
		final Intent[] started = new Intent[1];
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
						: shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		if (started[0] == null) {
			throw new AssertionError("nothing started");
		}
		try {
			Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			return Robolectric.buildActivity(type, started[0]).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the screen has finished itself, then takes it down as Android would. */
	public static void closeWhenFinished(final ActivityController<? extends Activity> screen) {
		if (!AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.get().isFinishing();
			}
		})) {
			throw new AssertionError(screen.get().getClass().getSimpleName() + " did not finish; toast: " + lastToast());
		}
		screen.pause().stop().destroy();
	}

	/** The service that the app asked to start next, created and started with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T nextService(final Class<T> type) {
		final Intent[] started = new Intent[1];
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
					if (i.getComponent().getClassName().equals(type.getName())) {
						started[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		if (started[0] == null) {
			throw new AssertionError(type.getSimpleName() + " was not started");
		}
		return Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
	}

	/** The text of the latest toast, plain or with the app's own view. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		if (text != null && text.length() > 0) {
			return text;
		}
		return toast.getView() == null ? "" : AppRunner.texts(toast.getView()).replaceAll(" \\| $", "");
	}

	/** What the stand-in server holds for accounts and push. */
	public static JSONObject serverState() throws Exception {
		return new JSONObject(http("http://api.babymall.example/test/account_state", null));
	}

	/** A plain request to the stand-in (another device, or a look at its state). */
	public static String http(String url, Map<String, String> form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : form.entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
