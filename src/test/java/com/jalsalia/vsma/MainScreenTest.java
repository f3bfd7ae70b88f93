/*
 * Robolectric test of how MainActivity chooses the visible fragment: a SET_TARGET extra at start,
 * goHome, SET_TARGET in a new intent, and a tab-bar click. The launch path from LodingActivity is
 * first walked once under the StartUpTest.Relaunched application. Each later step waits for the
 * fragment found by shown and asserts its type, with one detour from the brand tab's region header
 * to WareActivity.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.ui.LodingActivity;
import com.jalsalia.vsma.ui.BrandFragment;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.VipProductsFragment;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.usercenter.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {


	/**
	 * Returns the first visible fragment in the manager's list, or null while none is shown yet,
	 * which the waits below rely on.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	/** The tab bar, SET_TARGET (at start and in a new intent) and goHome choose the fragment shown. */
	@Test
	@Config(application = StartUpTest.Relaunched.class)
	public void tabsFollowClicksSetTargetAndGoHome() {
		// Marks a new install, then follows the two screens the launcher starts and closes the
		// last.
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		AppRunner.next(AppRunner.next(loding)).finish();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("SET_TARGET", 5)).setup();
		final MainActivity main = controller.get();
		// waitFor's result is ignored; the assert after each wait repeats the check, so a timeout
		// still fails the test.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(main) != null;
			}
		});
		assertTrue(shown(main) instanceof UserCenterFragment);
		main.goHome();
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(main) instanceof VipProductsFragment;
			}
		});
		assertTrue(shown(main) instanceof VipProductsFragment);
		controller.newIntent(new Intent().putExtra("SET_TARGET", 2));
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(main) instanceof BrandFragment;
			}
		});
		assertTrue(shown(main) instanceof BrandFragment);
		// the brand tab's region title opens the region list for a change
		View brandTab = shown(main).getView();
		assertEquals("上海", ((TextView) brandTab.findViewById(R.id.vipheader_ware_text)).getText().toString());
		brandTab.findViewById(R.id.vipheader_ware_layout).performClick();
		assertTrue(AppRunner.next(main) instanceof WareActivity);
		((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(4).performClick();
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(main) instanceof UserCenterFragment;
			}
		});
		assertTrue(shown(main) instanceof UserCenterFragment);
	}
}
