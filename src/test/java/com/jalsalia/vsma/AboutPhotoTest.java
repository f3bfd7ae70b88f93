/*
 * Two Robolectric checks of simple screens. The about page reached from the "me" tab must load its
 * HTML from the APK's assets, and that asset is read directly to confirm its title. The photo
 * viewer, built from an intent that carries the address list and the current address, must page,
 * zoom on a double tap and close on Back.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.photo.PhotoScanBaseActivity;
import com.jalsalia.vsma.ui.photo.imagetouch.ImageViewTouch;
import com.jalsalia.vsma.ui.usercenter.AboutShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/** The about page from its asset; the photo viewer with zoom. */
@RunWith(RobolectricTestRunner.class)
public class AboutPhotoTest {

	@Test
	public void aboutPageFromItsAsset() throws Exception {
		UserCenterTest.logIn(RuntimeEnvironment.getApplication(), "tok-about");
		MainActivity main = UserCenterTest.meTab().get();
		main.findViewById(R.id.linear_account_about_us).performClick();
		AboutShowActivity about = AppRunner.next(main);
		assertEquals("关于我是妈咪", ((TextView) about.findViewById(R.id.title)).getText().toString());
		// The WebView's shadow reports the URL last passed to loadUrl, so this checks where the
		// page came from without rendering it.
		String url = shadowOf((WebView) about.findViewById(R.id.content)).getLastLoadedUrl();
		assertEquals("file:///android_asset/about_content.html", url);
		// The \A delimiter makes Scanner return the whole asset as one token.
		String page = new Scanner(about.getAssets().open("about_content.html"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("关于我是妈咪"));
	}

	/** The viewer drops the first address, opens on the current one; a double tap zooms; Back closes. */
	@Test
	public void photoViewerZooms() {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://img.shop.example/img/cover.png",
				"http://img.shop.example/img/p1.png", "http://img.shop.example/img/p2.png", "http://img.shop.example/img/p3.png"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoScanBaseActivity.class)
				.putStringArrayListExtra(PhotoScanBaseActivity.GET_IMAGE_URLS, urls)
				.putExtra(PhotoScanBaseActivity.CURRENT_IMAGE_URL, "http://img.shop.example/img/p2.png");
		PhotoScanBaseActivity<?> viewer = Robolectric.buildActivity(PhotoScanBaseActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photoscan_viewpager);
		// Four addresses go in and three pages come out; with the cover dropped the list is p1,
		// p2, p3, so p2 sits at index 1.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// The taps go straight to the image view of the first attached page, whichever page that
		// is.
		ImageViewTouch page = (ImageViewTouch) pager.getChildAt(0).findViewById(R.id.image);
		// Two taps at the same point 120 ms apart, each 50 ms long, fall inside the platform's 300
		// ms double-tap timeout, so the second counts as a double tap and must zoom the image to a
		// scale of 2, within 0.01.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 170, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(2f, page.getScale(), 0.01f);

		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
	}
}
