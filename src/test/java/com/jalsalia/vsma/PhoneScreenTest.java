/*
 * Walks the app from first start to a goods page using only dispatched touches on a 360 x 740 dp
 * screen with native graphics. Each target must therefore be laid out, visible and inside the
 * window. Each started screen is taken with AppRunner.next, and touch asserts that a view can be
 * tapped before it sends a down and an up at the view's visible middle. shownText and shownRow
 * poll through AppRunner.waitFor until a text, or a fully visible row, appears; shownRow swipes
 * the list up between polls.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.vsma.ui.product.BrandDetailActivity;
import com.jalsalia.vsma.ui.BrandFragment;
import com.jalsalia.vsma.ui.CategoryFragment;
import com.jalsalia.vsma.ui.CustomRegister.RegisterStepNumActivity;
import com.jalsalia.vsma.ui.LodingActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.VipProductsFragment;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.guide.GuideActivity;
import com.jalsalia.vsma.ui.newmmforum.MainForumFragment;
import com.jalsalia.vsma.ui.usercenter.UserCenterFragment;
import com.synerel.sdk.session.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** On a phone of 360 x 740 dp the ways in from the start work by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenTest {

	/** First start, the guide, the region list, each tab, sign-in and register, a brand and its goods. */
	@Test
	public void waysInFromTheStartByTouch() {
		// LodingActivity may pass through other screens first, so started screens are followed
		// until the guide appears.
		Activity screen = AppRunner.next(Robolectric.buildActivity(LodingActivity.class).setup().get());
		while (!(screen instanceof GuideActivity)) {
			screen = AppRunner.next(screen);
		}
		touch(screen, screen.findViewById(R.id.enter));
		Activity ware = AppRunner.next(screen);
		assertTrue(ware instanceof WareActivity);
		// The region list is searched below the title for the row starting with "上海".
		touch(ware, shownText(ware, "上海"));
		final MainActivity main = AppRunner.next(ware);

		// Parallel arrays: tabs[i] is the fragment expected after tapping the bottom button tagged
		// tags[i], and it is found under the tag "tab" plus that value. The home tab comes last,
		// so its list is the one showing when the loop ends.
		Class<?>[] tabs = {BrandFragment.class, CategoryFragment.class, MainForumFragment.class, UserCenterFragment.class, VipProductsFragment.class};
		int[] tags = {MainActivity.TAB_BRAND, MainActivity.TAB_CATEGORY, MainActivity.TAB_FORUM, MainActivity.TAB_USER, MainActivity.TAB_HOME};
		for (int i = 0; i < tabs.length; i++) {
			touch(main, main.findViewById(R.id.bottom_layout).findViewWithTag(tags[i]));
			Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + tags[i]);
			assertTrue(tabs[i].getSimpleName() + " shown", tabs[i].isInstance(tab) && tab.isVisible());
			// On the user tab the pre-pay order entry is tapped while signed out; it must lead to
			// LoginActivity, whose register button opens the first register step.
			if (tabs[i] == UserCenterFragment.class) {
				touch(main, main.findViewById(R.id.linear_account_order_pre_pay));
				Activity login = AppRunner.next(main);
				assertTrue(login instanceof LoginActivity);
				touch(login, login.findViewById(R.id.register_BTN));
				assertTrue(AppRunner.next(login) instanceof RegisterStepNumActivity);
			}
		}

		// shown() passes over views with this id that are not showing, so only the list on the
		// visible tab is searched for a row holding "剩余".
		touch(main, shownRow(main, (ListView) shown(main.getWindow().getDecorView(), R.id.list_refresh_view), "剩余"));
		Activity brand = AppRunner.next(main);
		assertTrue(brand instanceof BrandDetailActivity);
		touch(brand, shownText(brand, "巴拉巴拉"));
		assertTrue(AppRunner.next(brand) instanceof ProductDetailActivity);
	}

	/** The first text on screen, below its title, that starts with start, once the screen shows it. */
	private static View shownText(Activity screen, final String start) {
		final View root = screen.getWindow().getDecorView();
		final View[] found = new View[1];
		AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				found[0] = find(root, start);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The first row of list whose texts hold text, the list swiped up by a finger until it shows the whole row. */
	private static View shownRow(Activity screen, final ListView list, final String text) {
		final View[] found = new View[1];
		AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getChildCount(); i++) {
					View row = list.getChildAt(i);
					// A row counts only when it holds the text and its bottom lies within the
					// list, so a half-cut row leads to another swipe.
					if (AppRunner.texts(row).contains(text) && row.getBottom() <= list.getHeight()) {
						found[0] = row;
						return true;
					}
				}
				int[] at = new int[2];
				list.getLocationInWindow(at);
				float x = at[0] + list.getWidth() / 2f;
				long t = SystemClock.uptimeMillis();
				// One swipe goes down 10 px above the list's bottom, makes ten moves of 20 px each
				// 10 ms apart, and comes up 210 px above the bottom at 200 ms: a 200 px drag
				// upward. Returning false makes waitFor poll again after the list has moved.
				list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + list.getHeight() - 10, 0));
				for (int step = 1; step <= 10; step++) {
					list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, at[1] + list.getHeight() - 10 - step * 20, 0));
				}
				list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, at[1] + list.getHeight() - 210, 0));
				return false;
			}
		});
		return found[0];
	}

	/** The first view with id that shows under view. */
	private static View shown(View view, int id) {
		// Depth-first with children in order; a hidden view with the id is passed over, but its
		// children are still searched.
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View v = shown(((ViewGroup) view).getChildAt(i), id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Depth-first search for a showing TextView whose text starts with start and whose top lies
	 * more than 100 px down the window; a text at y 40 is skipped as part of the title, while one
	 * at y 180 is returned.
	 */
	private static View find(View view, String start) {
		int[] place = new int[2];
		view.getLocationInWindow(place);
		if (view instanceof TextView && view.isShown() && place[1] > 100 && ((TextView) view).getText().toString().startsWith(start)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View v = find(((ViewGroup) view).getChildAt(i), start);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Asserts that view shows, has a size and lies on the screen, then touches its middle through the window. */
	private static void touch(Activity screen, View view) {
		// Label for failure messages: the screen's class name plus the view's resource name, or
		// the view's own string when it is null or has no id.
		String name = screen.getClass().getSimpleName() + " " + (view == null || view.getId() <= 0 ? view : view.getResources().getResourceEntryName(view.getId()));
		assertTrue(name + " shows", view != null && view.isShown());
		Rect at = new Rect();
		// getGlobalVisibleRect returns false for a view clipped out entirely, so a view past a
		// scroll edge fails here instead of being tapped.
		assertTrue(name + " has a size on the screen", view.getGlobalVisibleRect(at) && at.width() > 0 && at.height() > 0);
		View root = view.getRootView();
		int[] place = new int[2];
		view.getLocationInWindow(place);
		// The view's full bounds, not just its visible part, must lie inside the root.
		assertTrue(name + " lies on the screen", place[0] >= 0 && place[1] >= 0
				&& place[0] + view.getWidth() <= root.getWidth() && place[1] + view.getHeight() <= root.getHeight());
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the centre of the visible part make a tap; sending them
		// to the root routes them through the normal touch path.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
		// Idles the main looper for 500 ms so click handlers, and any work they post, run before
		// the caller checks the result.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}
}
