package com.jalsalia.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.ui.LodingActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test-side steps shared by the cart and order tests: the program's start with a user, a tab, a list. */
public class Shop {

	/** Launches the program as a returning user of region Beijing; token null = logged out, else a new user of the stand-in. */
	public static MainActivity start(String token) {
		return start(token, "VIP_BJ", "101101");
	}

	/** The same in another region (warehouse, province id). */
	public static MainActivity start(String token, String warehouse, String province) {
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		VSDataManager.updateWareHouse(loding, warehouse, province);
		AppConfig.getInstance().setWareHouse(warehouse); // a fresh process reads it from the store; static state outlives a test
		if (token != null) {
			login(loding, token);
		}
		Activity welcome = AppRunner.next(loding);
		return (MainActivity) AppRunner.next(welcome);
	}

	/** Closes the screen as Back does: finish, then pause, stop and destroy. */
	public static void close(Activity screen) {
		screen.finish();
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(screen);
		in.callActivityOnStop(screen);
		in.callActivityOnDestroy(screen);
	}

	/** Seeds the session store with a user of this token (the stand-in takes any token as a user). */
	public static void login(Context context, String token) {
		AccountHelper.getInstance().logout(context); // the app's account state outlives a test
		UserEntity user = new UserEntity();
		user.setUserId("u" + token);
		user.setUserName(token);
		user.setUserToken(token);
		user.setUserSecret("s" + token);
		UserEntityKeeper.writeAccessToken(context, user);
		AccountHelper.getInstance().checkLogin(context, new AccountHelper.AccountCallback() {
			public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
			}
		});
	}

	/** The message of the latest dialog. */
	public static String dialogText() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Waits until the latest toast shows text; fails otherwise. */
	public static void waitToast(Activity screen, final String text) {
		boolean seen = AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 15000);
		if (!seen) {
			throw new AssertionError("toast \"" + text + "\" not shown; latest: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Clicks the main screen's bottom tab n (1..5). */
	public static void tab(MainActivity main, int n) {
		((ViewGroup) main.findViewById(com.jalsalia.vsma.R.id.bottom_layout)).getChildAt(n - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds sizeId to the cart as the product pages do, and waits for the server's answer. */
	public static void addToCart(Activity from, String sizeId, int num) {
		final boolean[] done = new boolean[1];
		CartHelper.ICartEvent l = new CartHelper.ICartEvent() {
			public void onCartAddComplete(boolean success, String message) {
				done[0] = true;
			}

			public void onCartUpdate(int cartCount) {
			}
		};
		CartHelper.getInstance().registerListener(l);
		CartHelper.getInstance().addToCart(from, sizeId, num);
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		CartHelper.getInstance().unregisterListener(l);
	}

	/** Waits until what root shows contains text; fails otherwise. */
	public static String waitText(final Activity screen, final View root, final String text) {
		boolean seen = AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return show(root).contains(text);
			}
		}, 15000);
		if (!seen) {
			throw new AssertionError("no \"" + text + "\" in: " + show(root));
		}
		return show(root);
	}

	private static String show(View root) {
		return root instanceof ListView ? rows((ListView) root) : AppRunner.texts(root);
	}

	/** The texts of every row of list, each row built by its adapter. */
	public static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.append(AppRunner.texts(list.getAdapter().getView(i, null, list))).append("\n");
			}
		}
		return out.toString();
	}

	/** Lets the (virtual) clock run on by seconds, with the main looper. */
	public static void passSeconds(long s) {
		shadowOf(Looper.getMainLooper()).idleFor(s, TimeUnit.SECONDS);
	}
}
