/*
 * Drives the app's "me" tab under Robolectric and holds helpers that other tests call. launch
 * walks the launcher and welcome screens with a region already stored, then builds MainActivity
 * from the intent the welcome screen started. That gives callers a controller they can pause and
 * resume, and meTab opens the user tab on top of it. logIn writes a user the way the login screen
 * does, and personality reads that user's data back from the server using the same token-derived
 * id; this is how the nickname and avatar tests see what was saved. started, waitFor and shows are
 * the shared waiting and checking steps.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalsalia.cart.activity.AddressListActivity;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.ui.LodingActivity;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.babycenter.BabyCenterActivity;
import com.jalsalia.vsma.ui.favor.MyFavorListActivity;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;
import com.jalsalia.vsma.ui.usercenter.AboutShowActivity;
import com.jalsalia.vsma.ui.usercenter.CustomePMSActivity;
import com.jalsalia.vsma.ui.usercenter.ModifyUploadPicActivity;
import com.jalsalia.vsma.ui.usercenter.SettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionManager;
import com.synerel.session.utils.UserEntityKeeper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The "me" tab. Also holds the test-side helpers that the other user-centre tests use. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/** Stores a user as the login screen does, and lets the app's AccountHelper see it. */
	static void logIn(Context context, String token) {
		// Logging out first drops any account an earlier test left behind, so the checkLogin below
		// sees only this user.
		AccountHelper.getInstance().logout(context);
		UserEntity user = new UserEntity();
		// Every field is derived from the token: "tok-nick" gives user id "uid-tok-nick", which is
		// the same id personality puts in its query.
		user.setUserId("uid-" + token);
		user.setUserName("13800000000");
		user.setUserToken(token);
		user.setUserSecret("secret-" + token);
		UserEntityKeeper.writeAccessToken(context, user);
		// checkLogin runs for its effect on AccountHelper's login state; its answer is not used,
		// so the callback is empty.
		AccountHelper.getInstance().checkLogin(context, new AccountHelper.AccountCallback() {
			public void UserInfo(boolean isLogin, AccountHelper.UserInfo info) {
			}
		});
	}

	/** From the launcher (a region already chosen) to the main screen, as a later launch goes. */
	static ActivityController<MainActivity> launch() {
		Activity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		// Setting IS_NEW_INSTALL and a stored warehouse before the welcome screen moves on gives
		// it the state of a later launch, as in the start-up tests.
		AppPref.addConfigInfo(loding, "IS_NEW_INSTALL", true);
		VSDataManager.updateWareHouse(loding, "VIP_SH", "103101");
		Activity welcome = AppRunner.next(loding);
		Intent toMain = started(welcome);
		// Building MainActivity from the captured intent, instead of taking the started activity,
		// returns a controller; nicknameChange and avatarChange use it to pause and resume the
		// screen.
		return Robolectric.buildActivity(MainActivity.class, toMain).setup();
	}

	/** The "me" tab of a freshly launched app. */
	static ActivityController<MainActivity> meTab() {
		ActivityController<MainActivity> main = launch();
		ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.bottom_layout);
		// The bottom bar's children are indexed from 0, one below TAB_USER.
		tabs.getChildAt(MainActivity.TAB_USER - 1).performClick();
		// A condition that never holds turns waitFor into a plain pause of 300 so the tab can
		// show; the false result is ignored.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);
		return main;
	}

	/** The next intent that from starts. */
	static Intent started(final Activity from) {
		// The one-slot array lets the anonymous Callable hand the intent out, because it can only
		// capture final locals.
		final Intent[] next = new Intent[1];
		assertTrue(from + " started nothing", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off Robolectric's queue, so each call to
				// started returns the next intent and never the same one twice.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		}));
		return next[0];
	}

	static String server(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.babymall.example" + pathAndQuery).openConnection();
		InputStream in = c.getInputStream();
		try {
			// The \A delimiter (start of input) makes next() return the whole body as one token;
			// an empty body makes Scanner throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	static boolean waitFor(Callable<Boolean> done) {
		// Server round trips get a limit of 15000 through AppRunner.waitFor's second argument.
		return AppRunner.waitFor(done, 15000);
	}

	/** Logged out, a row asks for login; once logged in the click goes on, and every row opens its screen. */
	@Test
	public void rowsOpenTheirScreens() {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// The user is logged out before the tab is built, so the account block and the logout
		// button start hidden.
		AccountHelper.getInstance().logout(app);
		MainActivity main = meTab().get();
		assertEquals(View.GONE, main.findViewById(R.id.tb_account_info).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bt_logout).getVisibility());

		main.findViewById(R.id.linear_account_favor).performClick();
		// Clicked while logged out, the favor row starts the login screen instead of the favorites
		// list.
		Intent login = started(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		UserEntity user = new UserEntity();
		user.setUserId("uid-rows");
		user.setUserName("13800000001");
		user.setUserToken("tok-rows");
		UserEntityKeeper.writeAccessToken(app, user);
		// Writing a token and then calling sessionCallback plays the login screen's return. The
		// held-back click then goes on to the favorites list, and the account block and logout
		// button become visible.
		SessionManager.getInstance().sessionCallback(main);
		assertEquals(MyFavorListActivity.class.getName(), started(main).getComponent().getClassName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tb_account_info).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_logout).getVisibility());

		int[] rows = { R.id.linear_account_baby, R.id.linear_account_gifts, R.id.linear_account_address,
				R.id.linear_account_about_us, R.id.right_button, R.id.linear_more_app,
				R.id.linear_account_order_all, R.id.linear_account_wallet };
		// screens runs in step with rows. A null entry, as for the order and wallet rows, only
		// requires that the click starts some activity, whatever its class.
		Class<?>[] screens = { BabyCenterActivity.class, CustomePMSActivity.class, AddressListActivity.class,
				AboutShowActivity.class, SettingActivity.class, SpecialWebViewActivity.class, null, null };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent next = started(main);
			if (screens[i] != null) {
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
		}

		main.findViewById(R.id.linear_account_customer_service).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The customer-service row first asks in a dialog; only that dialog's ok button starts the
		// dial intent.
		ask.findViewById(R.id.ok).performClick();
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getData().toString());
	}
	static String personality(String token) throws Exception {
		// The query uses the token and "uid-" plus the token, the ids logIn gives its user, so it
		// reads back what the app saved for that user.
		return server("/neptune/user/get_personality_data/v1?userToken=" + token + "&userId=uid-" + token);
	}

	/** Nickname: up to 10 characters is saved and shown; longer is refused with a toast, empty by the server. */
	@Test
	public void nicknameChange() throws Exception {
		logIn(org.robolectric.RuntimeEnvironment.getApplication(), "tok-nick");
		ActivityController<MainActivity> ctl = meTab();
		MainActivity main = ctl.get();
		final TextView name = (TextView) main.findViewById(R.id.tv_account);
		// There are three tries. Four characters are accepted. Eleven characters, one over the
		// limit, are refused by the app with a toast. A single space is refused by the server.
		// After each try the saved name must still be the first one, which is why the wait below
		// checks for it every time.
		String[] tries = { "小豆妈妈", "一二三四五六七八九十十", " " };
		for (String typed : tries) {
			// The avatar opens a popup whose camera item here reads as the nickname edit; clicking
			// it makes the name field editable, and the done action below submits the typed name.
			main.findViewById(R.id.avatar).performClick();
			View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			TextView edit = (TextView) menu.findViewById(R.id.item_popupwindows_camera);
			assertEquals("修改昵称", edit.getText().toString());
			edit.performClick();
			assertTrue(name.isEnabled());
			name.setText(typed);
			name.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertTrue(waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return personality("tok-nick").contains("小豆妈妈");
				}
			}));
		}
		// After the loop the length toast is still the latest one. The field keeps the refused
		// blank until a pause and resume loads the saved name again.
		assertEquals("昵称不能超过10个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(" ", name.getText().toString());
		ctl.pause().resume();
		assertTrue("the saved name comes back", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().equals("小豆妈妈");
			}
		}));
	}

	/** Avatar: the album, the crop screen, the upload; the tab then shows the new picture from the server. */
	@Test
	public void avatarChange() throws Exception {
		// Storage is mounted before the picker is used; avatarPickerWithoutStorage covers the case
		// where it is not.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn(org.robolectric.RuntimeEnvironment.getApplication(), "tok-pic");
		ActivityController<MainActivity> ctl = meTab();
		MainActivity main = ctl.get();
		main.findViewById(R.id.avatar).performClick();
		// The first click on the menu's Photo item opens the picker popup; the second click, on
		// that popup's Photo item, starts the album pick.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent album = started(main);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked content uri is served from a 320×240 red PNG made by photo, so the app reads
		// real image bytes.
		shadowOf(main.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(photo(320, 240)));
		shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));

		Intent toCrop = started(main);
		ModifyUploadPicActivity crop = Robolectric.buildActivity(ModifyUploadPicActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.ok).performClick();
		assertTrue(crop.isFinishing());
		// Main is paused while the crop screen's result is delivered and resumed afterwards, the
		// order a return from another screen has.
		ctl.pause();
		shadowOf(main).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ctl.resume();

		final View avatar = main.findViewById(R.id.avatar);
		assertTrue("new avatar shown", waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The test polls the server until the user's data has an avatar, and only then
				// checks the image view against that picture's address.
				JSONObject data = new JSONObject(personality("tok-pic")).getJSONObject("data");
				return !data.isNull("avatar")
						&& shows((android.widget.ImageView) avatar, data.getJSONObject("avatar").getString("imageUrl") + "?");
			}
		}));
	}

	/** Without mounted storage the avatar picker still opens: the camera asks for an SD card, the album works. */
	@Test
	public void avatarPickerWithoutStorage() {
		// With storage removed, the loop clicks the camera item and then the album item, each from
		// a freshly opened picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		logIn(app, "tok-nosd");
		MainActivity main = meTab().get();
		for (int item : new int[] { R.id.item_popupwindows_camera, R.id.item_popupwindows_Photo }) {
			main.findViewById(R.id.avatar).performClick();
			// The menu's Photo item must open the picker even without storage; the assert checks
			// that it is showing before an item is chosen.
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
			assertTrue("picker shown", shadowOf(app).getLatestPopupWindow().isShowing());
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		}
		// The camera item only shows the SD card toast, so the first intent started after both
		// clicks is expected to be the album's pick.
		assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_PICK, started(main).getAction());
	}

	/** Whether iv shows the picture loaded from an address that starts with url. */
	static boolean shows(android.widget.ImageView iv, String url) {
		com.nostra13.universalimageloader.cache.memory.MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		// Returns false when the view holds no bitmap drawable, for example before any image has
		// been set.
		if (iv == null || !(iv.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) {
			return false;
		}
		for (String key : cache.keys()) {
			// The match is by identity: some cache key must start with url and hold the very
			// bitmap the view draws. avatarChange passes the server's imageUrl followed by "?".
			if (key.startsWith(url) && cache.get(key) == ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap()) {
				return true;
			}
		}
		return false;
	}

	/** A picture as a file holds it (PNG). */
	static byte[] photo(int w, int h) {
		// A new bitmap is filled red and compressed as PNG; the quality value of 100 has no effect
		// because PNG is lossless.
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
