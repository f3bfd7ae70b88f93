package com.jalsalia.vsma;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.view.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The README's start command (not part of the test run): launches the activity that the manifest
 * declares as launcher, follows the start-up path to the main screen as a first-time user would
 * (guide, first region in the list) and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		show(screen);
		while (!(screen instanceof MainActivity)) {
			if (screen.findViewById(R.id.country_lvcountry) != null) {
				final ListView list = ((StickyListHeadersListView) screen.findViewById(R.id.country_lvcountry)).getWrappedList();
				AppRunner.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return list.getAdapter() != null && list.getAdapter().getCount() > 0;
					}
				});
				show(screen);
				list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			} else if (screen.getClass().getSimpleName().equals("TweenAnimD")) {
				screen.findViewById(R.id.enter).performClick();
			}
			screen = AppRunner.next(screen);
			show(screen);
		}
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 3000);
		show(screen);
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		System.out.println(AppRunner.texts(screen.getWindow().getDecorView()));
	}
}
