package com.jalsalia.vsma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.MainActivity;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

/** Test-side helpers of the forum tests: a seeded session, the main screen on a tab, the stand-in's answers. */
public class ForumSupport {

	/** The uid the stand-in gives a token (the cart stand-in's rule). */
	public static String uidOf(String token) {
		CRC32 crc = new CRC32();
		crc.update(token.getBytes());
		return String.valueOf(10000000 + crc.getValue() % 80000000);
	}

	/** Seeds the session store with token (the server treats any token as a user) and tells AccountHelper. */
	public static void login(Context context, String token) {
		AccountHelper.getInstance().logout(context);
		UserEntity user = new UserEntity();
		user.setUserId(uidOf(token));
		user.setUserName("13800000000");
		user.setUserToken(token);
		user.setUserSecret("s" + token);
		UserEntityKeeper.writeAccessToken(context, user);
		AccountHelper.getInstance().checkLogin(context, new AccountHelper.AccountCallback() {
			public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
			}
		});
	}

	public static void logout(Context context) {
		AccountHelper.getInstance().logout(context);
	}

	/** MainActivity, started as the launcher path ends, with tab (1..5) clicked. */
	public static MainActivity main(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottom_layout);
		bar.getChildAt(tab - 1).performClick();
		AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		}, 200);
		return main;
	}

	/** The texts of every row of list, each row built by its adapter. */
	public static String rows(ListView list) {
		ListAdapter adapter = adapter(list);
		StringBuilder out = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			out.append(AppRunner.texts(row)).append('\n');
		}
		return out.toString();
	}

	/** The list's own adapter (without the pull header and footer). */
	public static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** GET on the stand-in (off the main thread's looper; plain HTTP). */
	public static String get(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String body = s.hasNext() ? s.next() : "";
			in.close();
			return body;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The first WebView under root. */
	public static android.webkit.WebView webView(View root) {
		if (root instanceof android.webkit.WebView) {
			return (android.webkit.WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				android.webkit.WebView w = webView(((ViewGroup) root).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	public static boolean waitFor(Activity screen, Callable<Boolean> done) {
		return AppRunner.waitFor(screen, done);
	}
}
