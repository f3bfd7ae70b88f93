/*
 * Tests the settings screen reached from the user tab: clearing the image cache, and the version
 * check against the version the test server reports. A newer server version gives an upgrade
 * dialog, and an equal one gives a toast. The update service, run directly with an older installed
 * version, opens AlertActivity with the download URL. openSettingsFrom and dialogSays are
 * package-level static helpers.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jalsalia.vsma.common.service.VersionUpdateService;
import com.jalsalia.vsma.ui.AlertActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.usercenter.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	@After
	public void freshProcess() throws Exception {
		CoreRunner.newProcess();
	}

	static Activity openSettings() {
		return openSettingsFrom(CoreRunner.startMain());
	}

	static Activity openSettingsFrom(MainActivity main) {
		// The bottom bar's user tab is found by its tag rather than an id.
		main.findViewById(R.id.bottom_layout).findViewWithTag(MainActivity.TAB_USER).performClick();
		// The condition never holds, so the call only waits out its limit of 300, giving the user
		// tab time to attach its fragment and view.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);
		// The header's right button on the user fragment opens settings, and AppRunner.next takes
		// that started screen.
		main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_USER).getView()
				.findViewById(R.id.right_button).performClick();
		Activity settings = AppRunner.next(main);
		assertTrue(settings instanceof SettingActivity);
		return settings;
	}

	/**
	 * Looks only at the latest dialog and only while it is showing; the texts of its whole decor
	 * view count, so title, message and buttons all match.
	 */
	static boolean dialogSays(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && AppRunner.texts(d.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void clearCacheAndVersionCheckOfferTheServersVersion() {
		Activity settings = openSettings();
		settings.findViewById(R.id.setting_clear_cache).performClick();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "缓存图片已经清除！".equals(CoreRunner.lastToast());
			}
		}));
		settings.findViewById(R.id.setting_update).performClick();
		// The installed version is not set in this test, and the dialog must name the server's
		// 1.1.0.
		assertTrue("upgrade dialog", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogSays("可升级至 1.1.0 版本");
			}
		}));
	}

	/** The installed version is the server's latest: a toast; the update service, for an older one: the alert. */
	@Test
	public void latestVersionToastAndUpdateServiceAlert() {
		// Robolectric's package info is mutable, so setting versionName to 1.1.0, equal to the
		// server's, makes the check report up to date.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1.0";
		Activity settings = openSettings();
		settings.findViewById(R.id.setting_update).performClick();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已是最新版本".equals(CoreRunner.lastToast());
			}
		}));

		// Lowered to 1.0.0 before the service runs, so the service sees an older install.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.0";
		Robolectric.buildService(VersionUpdateService.class, new Intent()).create().startCommand(0, 1);
		// The alert is started by the service, so no screen is passed to nextController.
		Activity alert = CoreRunner.nextController(null).get();
		assertTrue(alert instanceof AlertActivity);
		assertTrue(dialogSays("购物车保留20分钟"));
		// The url extra carries the download link named for version 1.1.0.
		assertEquals("http://dl.babymall.example/woshimami-1.1.0.apk", alert.getIntent().getStringExtra("url"));
	}
}
