package com.jalsalia.vsma;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.data.model.UserInfoModel;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.ui.LodingActivity;
import com.jalsalia.vsma.ui.MainActivity;

import org.robolectric.Robolectric;

import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.List;
import java.util.concurrent.Callable;

/** Test-side helpers of the browsing tests: the program's start with a region, and list rows as shown. */
public class Screens {

	/** The program's start with a region stored: launcher, welcome, main screen. */
	public static MainActivity main() {
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		VSDataManager.updateWareHouse(loding, "VIP_SH", "103101");
		Activity welcome = AppRunner.next(loding);
		return (MainActivity) AppRunner.next(welcome);
	}

	/** Logs a user in by the session store (the server takes any token as a user): answers its id. */
	public static String login(Activity activity) {
		UserEntity user = new UserEntity();
		String id = "u" + System.nanoTime();
		user.setUserId(id);
		user.setUserName("13800001234");
		user.setUserToken("tok-" + id);
		user.setUserSecret("sec-" + id);
		user.setSaveTime(System.currentTimeMillis());
		UserEntityKeeper.writeAccessToken(activity, user);
		// the app's own account state learns of the session at its next login check
		AccountHelper.getInstance().setLogin(false);
		return id;
	}

	/**
	 * The login check of an earlier screen: the app's account state then knows the user and has
	 * fetched the user's details (no bound phone) from the server.
	 */
	public static void loginChecked(Activity activity) {
		final AccountHelper account = AccountHelper.getInstance();
		account.userInfoModel = new UserInfoModel();
		account.checkLogin(activity, new AccountHelper.AccountCallback() {
			public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
			}
		});
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return account.userInfoModel == null;
			}
		});
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return account.userInfoModel != null;
			}
		});
	}

	/** What the stand-in server answers to a GET of url now. */
	public static String server(String url) {
		try {
			InputStream in = new URL(url).openStream();
			String out = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return out;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Binds row pos of a recycler list as the list would and clicks it; answers the row's texts. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static String clickRow(android.support.v7.widget.RecyclerView list, int pos) {
		android.support.v7.widget.RecyclerView.Adapter a = list.getAdapter();
		android.support.v7.widget.RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(pos));
		a.bindViewHolder(h, pos);
		String texts = AppRunner.texts(h.itemView);
		h.itemView.performClick();
		return texts;
	}

	/** The first view under root that shows exactly text. */
	public static View find(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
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

	/** The row of the first list under root whose texts hold text, made by the list's adapter. */
	public static View row(View root, String text) {
		AdapterView<?> list = list(root);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, new FrameLayout(list.getContext()));
			if (AppRunner.texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The text of the latest toast, plain or drawn by its own view; "" when none. */
	public static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) {
			return "";
		}
		String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return text != null ? text : t.getView() == null ? "" : AppRunner.texts(t.getView());
	}

	/** Shows page i of the pager under root and answers its view. */
	public static View page(View root, int id, int i) {
		ViewPager pager = (ViewPager) root.findViewById(id);
		pager.setCurrentItem(i);
		return (View) pager.getAdapter().instantiateItem(pager, i);
	}

	/** The first list under root that has an adapter. */
	public static AdapterView<?> list(View root) {
		if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
			return (AdapterView<?>) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				AdapterView<?> l = list(((ViewGroup) root).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The texts of each row the list's adapter makes (groups and children for an expandable list). */
	public static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		ViewGroup parent = new FrameLayout(list.getContext());
		if (list instanceof ExpandableListView && ((ExpandableListView) list).getExpandableListAdapter() != null) {
			ExpandableListAdapter a = ((ExpandableListView) list).getExpandableListAdapter();
			for (int g = 0; g < a.getGroupCount(); g++) {
				out.add(AppRunner.texts(a.getGroupView(g, true, null, parent)));
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					out.add(AppRunner.texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, parent)));
				}
			}
			return out;
		}
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(AppRunner.texts(a.getView(i, null, parent)));
		}
		return out;
	}

	/** Waits until the first list under root shows a row holding text; answers the rows. */
	public static List<String> waitRows(final Activity screen, final View root, final String text) {
		final List<String>[] seen = new List[1];
		AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> l = list(root);
				seen[0] = l == null ? new ArrayList<String>() : rows(l);
				return seen[0].toString().contains(text);
			}
		}, 15000);
		return seen[0];
	}
}
