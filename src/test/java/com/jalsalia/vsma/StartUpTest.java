package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.ui.LodingActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.WelcomeActivity;
import com.jalsalia.vsma.ui.guide.GuideActivity;
import com.jalsalia.vsma.ui.guide.TweenAnimC;
import com.jalsalia.vsma.ui.guide.TweenAnimD;
import com.jalsalia.vsma.view.stickylistheaders.StickyListHeadersListView;
import com.synerel.sdk.warehouse.WareHouse;
import com.synerel.sdk.warehouse.control.WareHouseController;
import com.synerel.sdk.warehouse.control.WareHouseCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/** First install: welcome, the animated guide, the region list from the server, then the main screen. */
	@Test
	public void firstInstallGoesThroughGuideAndRegionToMain() {
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		Activity welcome = AppRunner.next(loding);
		assertTrue(welcome instanceof WelcomeActivity);
		Activity guide = AppRunner.next(welcome);
		assertTrue(guide instanceof GuideActivity);
		Activity c = AppRunner.next(guide);
		assertTrue(c instanceof TweenAnimC);
		Activity d = AppRunner.next(c);
		assertTrue(d instanceof TweenAnimD);
		d.findViewById(R.id.enter).performClick();
		final Activity ware = AppRunner.next(d);
		assertTrue(ware instanceof WareActivity);

		final ListView list = ((StickyListHeadersListView) ware.findViewById(R.id.country_lvcountry)).getWrappedList();
		assertTrue("regions listed", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 5;
			}
		}));
		int beijing = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppRunner.texts(list.getAdapter().getView(i, null, list)).contains("北京")) {
				beijing = i;
			}
		}
		list.performItemClick(list.getAdapter().getView(beijing, null, list), beijing, beijing);
		Activity main = AppRunner.next(ware);
		assertTrue(main instanceof MainActivity);
		assertEquals("VIP_BJ", VSDataManager.getWareHouse(main));
	}

	/** Back on the animation leaves the guide: its timer opens no next guide screen afterwards. */
	@Test
	public void backOnTheAnimationOpensNothingLater() {
		ActivityController<TweenAnimC> screen = Robolectric.buildActivity(TweenAnimC.class).setup();
		final Activity c = screen.get();
		c.onBackPressed();
		assertTrue(c.isFinishing());
		screen.pause().stop().destroy();
		assertTrue(!AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(c).getNextStartedActivity() != null;
			}
		}, 6500));
	}

	/** The app as a later launch finds it: a region picked in an earlier run is stored. */
	public static class Relaunched extends BaseApplication {
		@Override
		public void onCreate() {
			VSDataManager.updateWareHouse(this, "VIP_SH", "103101");
			WareHouse.saveCurrentProvince(this, "上海", "上海市");
			super.onCreate();
		}
	}

	/** A later launch, with a region stored, goes from the welcome screen straight to the main screen. */
	@Test
	@Config(application = Relaunched.class)
	public void laterLaunchGoesStraightToMain() {
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		com.jalsalia.vsma.common.AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		Activity welcome = AppRunner.next(loding);
		final Activity main = AppRunner.next(welcome);
		assertTrue(main instanceof MainActivity);
		// the region picked before is home's title, in a new process too
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.texts(main.getWindow().getDecorView()).contains("上海");
			}
		}));
		assertEquals(6, BaseApplication.getInstance().menus.size());
		assertEquals("推荐,童装,玩具,孕妈,明日上线", BaseApplication.getInstance().labels);
	}

	/** Without a network the region list is the one the app ships, and home shows its load-fail view. */
	@Test
	public void offlineStartListsShippedRegionsAndHomeShowsLoadFail() throws Exception {
		// a first install: no list kept by the process from an earlier test
		Field kept = WareHouseController.class.getDeclaredField("mWareHouses");
		kept.setAccessible(true);
		kept.set(WareHouseCreator.getWareHouseController(), null);
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		for (NetworkInfo network : ((ConnectivityManager) loding.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		com.jalsalia.vsma.common.AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		Activity ware = Robolectric.buildActivity(WareActivity.class).setup().get();
		final ListView list = ((StickyListHeadersListView) ware.findViewById(R.id.country_lvcountry)).getWrappedList();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 31;
			}
		}));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Activity main = AppRunner.next(ware);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View fail = main.findViewById(R.id.load_fail);
				return fail != null && fail.isShown();
			}
		}));
		// the brand tab, with no labels from the server, shows without failing
		((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(1).performClick();
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 1000);
		assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("tab2").isVisible());
	}
}
