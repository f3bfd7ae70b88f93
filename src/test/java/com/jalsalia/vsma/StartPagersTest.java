package com.jalsalia.vsma;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.jalsalia.vsma.common.AppDefine;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.ui.FristADActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.SplashActivity;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.util.StartActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Nothing in this version opens SplashActivity, and Welcome's check for the ad pager
 * (StartActivityUtils.showActivityViewPager) never holds: its image lists are never filled and
 * nothing stores the activity-ad info. Both pagers are declared; started as Android would, they
 * lead on to the region list or the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPagersTest {

	@Test
	public void pagersLeadToRegionOrMainAndTheAdCheckNeverHolds() throws Exception {
		File images = new File(Environment.getExternalStorageDirectory().getPath() + "/jalsalia/images"
				+ AppDefine.activityImagesPath);
		images.mkdirs();
		new File(images, "ad1.jpg").createNewFile();
		assertFalse(StartActivityUtils.showActivityViewPager(RuntimeEnvironment.getApplication()));

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.entry2index).performClick();
		assertTrue(AppRunner.next(splash) instanceof WareActivity);

		VSDataManager.updateWareHouse(splash, "VIP_BJ", "101101");
		Activity ad = Robolectric.buildActivity(FristADActivity.class).setup().get();
		ad.findViewById(R.id.entry2index).performClick();
		assertTrue(AppRunner.next(ad) instanceof MainActivity);
	}
}
