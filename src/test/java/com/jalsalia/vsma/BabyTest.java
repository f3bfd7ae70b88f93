/*
 * Robolectric tests of the baby archive under the "me" tab, each run with its own token so that
 * its babies on the server stay apart. archive seeds one baby on the server, opens the archive
 * from the me tab and returns its controller; edit opens the edit screen from it, and row and
 * footer reach that screen's list rows and save button. back replays the return to the archive so
 * it shows the saved list. Each test edits on screen, saves, then reads the server list through
 * held to check what was stored.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.babycenter.BabyAddActivity;
import com.jalsalia.vsma.ui.babycenter.BabyCenterActivity;
import com.jalsalia.vsma.ui.babycenter.CalculateActivity;
import com.jalsalia.vsma.ui.usercenter.ModifyUploadPicActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** The baby archive: list from the server, add and edit, avatar, delete, the due-date calculator. */
@RunWith(RobolectricTestRunner.class)
public class BabyTest {

	/**
	 * The baby list the server holds for the user behind token, as its data array.
	 */
	static JSONArray held(String token) throws Exception {
		return new JSONObject(UserCenterTest.server("/vsma/baby/list?userId=uid-" + token)).getJSONArray("data");
	}

	/** The "me" tab of a user who has one baby on the server, opened on the baby archive. */
	static ActivityController<BabyCenterActivity> archive(String token) throws Exception {
		UserCenterTest.logIn(RuntimeEnvironment.getApplication(), token);
		// Seeds the server with one baby named 豆豆, gender "2", the JSON URL-encoded as the data
		// parameter, before the me tab is opened.
		UserCenterTest.server("/vsma/baby/edit?userId=uid-" + token + "&data=" + URLEncoder.encode(
				"[{\"gender\":\"2\",\"birthday\":\"2023-5-6\",\"nickName\":\"豆豆\"}]", "UTF-8"));
		final MainActivity main = UserCenterTest.meTab().get();
		// Waiting for the count to read 拥有1个宝宝 makes sure the me tab has loaded the seeded baby
		// before its row is tapped.
		assertTrue(UserCenterTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) main.findViewById(R.id.baby_num)).getText().toString().equals("拥有1个宝宝");
			}
		}));
		main.findViewById(R.id.linear_account_baby).performClick();
		// The archive is built as a controller from the intent the tap started, so the test can
		// drive its lifecycle later.
		Intent open = UserCenterTest.started(main);
		return Robolectric.buildActivity(BabyCenterActivity.class, open).setup();
	}

	/** The edit screen that the archive's 编辑 opens, laid out. */
	static BabyAddActivity edit(Activity archive) {
		archive.findViewById(R.id.right_button).performClick();
		BabyAddActivity add = AppRunner.next(archive);
		// The condition never holds; this only draws frames of the edit screen for 300 ms so its
		// list is laid out.
		AppRunner.waitFor(add, new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 300);
		return add;
	}

	static View row(Activity add, int i) {
		ListView list = (ListView) add.findViewById(R.id.baby_doc_babies);
		AppRunner.waitFor(add, new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 200);
		// getChildAt counts from the first visible row, so i is shifted by it; a row outside the
		// visible range gives null.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	static View footer(Activity add) {
		ListView list = (ListView) add.findViewById(R.id.baby_doc_babies);
		// The footer is the adapter's last item, built afresh with a null convert view rather than
		// taken from the screen.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Back to the archive from the edit screen, as Android resumes it. */
	static void back(ActivityController<BabyCenterActivity> archive) {
		// This is the order of calls an activity gets when it comes back to the front after being
		// stopped.
		archive.pause().stop().restart().start().resume();
	}

	@Test
	public void listAddEditAvatarDelete() throws Exception {
		ActivityController<BabyCenterActivity> ctl = archive("tok-baby");
		BabyCenterActivity center = ctl.get();
		ListView list = (ListView) center.findViewById(R.id.baby_center_list);
		// With a baby present, add_view stays gone.
		assertEquals(View.GONE, center.findViewById(R.id.add_view).getVisibility());
		// Gender "2" from the seed shows as 女, and the birthday 2023-5-6 shows zero-padded as
		// 2023-05-06.
		assertEquals("女 | 2023-05-06 | 宝宝生日： | 豆豆 | ", AppRunner.texts(list.getAdapter().getView(0, null, list)));

		// edit: rename the first, add a boy with a birthday and an avatar
		final BabyAddActivity add = edit(center);
		((EditText) row(add, 0).findViewById(R.id.add_baby_name)).setText("豆豆二");
		// Adds a second row at index 1; no gender is chosen for it, yet the save stores it as "1",
		// shown as 男.
		add.findViewById(R.id.add_baby_button).performClick();
		View boy = row(add, 1);
		((EditText) boy.findViewById(R.id.add_baby_name)).setText("小米");
		boy.findViewById(R.id.add_baby_birthday).performClick();
		// Back closes the date panel, not just its picker, and the panel opens again with the picker
		assertTrue(add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Back closes the date panel", View.GONE, add.findViewById(R.id.show_datePicker).getVisibility());
		assertFalse(add.isFinishing());
		boy.findViewById(R.id.add_baby_birthday).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.show_datePicker).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.datePicker).getVisibility());
		((DatePicker) add.findViewById(R.id.datePicker)).updateDate(2024, 0, 15);
		add.findViewById(R.id.date_ok).performClick();

		row(add, 1).findViewById(R.id.avatar).performClick();
		// The avatar tap shows a popup window; its photo item starts the album picker.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent album = UserCenterTest.started(add);
		Uri picked = Uri.parse("content://media/external/images/media/9");
		// Registering a 200×300 photo under the picked content Uri lets the screen read it when
		// the album result comes back.
		shadowOf(add.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(UserCenterTest.photo(200, 300)));
		shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent toCrop = UserCenterTest.started(add);
		// The crop screen is built from the intent the edit screen started, and its result is
		// handed back to the edit screen by hand.
		ModifyUploadPicActivity crop = Robolectric.buildActivity(ModifyUploadPicActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.ok).performClick();
		shadowOf(add).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// The upload counts as done once the row's avatar shows an address containing /img/baby-.
		assertTrue("avatar uploaded", UserCenterTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserCenterTest.shows((ImageView) row(add, 1).findViewById(R.id.avatar), "http://img.shop.example/img/baby-");
			}
		}));

		footer(add).findViewById(R.id.add_baby_save_button).performClick();
		assertTrue(UserCenterTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		}));
		JSONArray babies = held("tok-baby");
		// Both rows are stored in list order: the renamed first baby, then the new boy.
		assertEquals(2, babies.length());
		assertEquals("豆豆二", babies.getJSONObject(0).getString("nickName"));
		assertEquals("小米", babies.getJSONObject(1).getString("nickName"));
		assertEquals("1", babies.getJSONObject(1).getString("gender"));
		assertEquals("2024-01-15", babies.getJSONObject(1).getString("birthday"));
		assertTrue(babies.getJSONObject(1).getString("avatarUrl").contains("/img/baby-"));
		// back replays the return to the archive; the list view fetched at the start must now hold
		// both babies.
		back(ctl);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("男 | 2024-01-15 | 宝宝生日： | 小米 | ", AppRunner.texts(list.getAdapter().getView(1, null, list)));

		// delete the first
		final BabyAddActivity again = edit(center);
		// Deleting row 0 and saving must leave only 小米, both on the server and in the archive
		// list.
		row(again, 0).findViewById(R.id.delete_baby).performClick();
		footer(again).findViewById(R.id.add_baby_save_button).performClick();
		assertTrue(UserCenterTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		}));
		back(ctl);
		assertEquals(1, held("tok-baby").length());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppRunner.texts(list.getAdapter().getView(0, null, list)).contains("小米"));
	}
	/** The due date (last period + cycle + 252 days) becomes the unborn baby's birthday; no skip button here. */
	@Test
	public void dueDateCalculator() throws Exception {
		ActivityController<BabyCenterActivity> ctl = archive("tok-due");
		final BabyAddActivity add = edit(ctl.get());
		// Marking row 0 as unborn shows its count_date button, which opens the calculator.
		row(add, 0).findViewById(R.id.add_baby_unborn).performClick();
		assertEquals(View.VISIBLE, row(add, 0).findViewById(R.id.count_date).getVisibility());
		row(add, 0).findViewById(R.id.count_date).performClick();
		Intent toCalc = UserCenterTest.started(add);
		CalculateActivity calc = Robolectric.buildActivity(CalculateActivity.class, toCalc).setup().get();
		// Opened from an existing archive, the calculator shows no 跳过 button.
		assertEquals(View.GONE, calc.findViewById(R.id.right_button).getVisibility());
		DatePicker picker = (DatePicker) calc.findViewById(R.id.date_picker);
		// The due date is the last period plus the cycle plus 252 days: 1 May 2026 (month 4,
		// counted from 0) + 30 + 252 = 282 days gives 7 February 2027.
		picker.updateDate(2026, 4, 1);
		((EditText) calc.findViewById(R.id.circle_days)).setText("30");
		assertEquals("2027年02月07日", ((TextView) calc.findViewById(R.id.result)).getText().toString());
		// a date changed after the cycle is typed recomputes the due date
		picker.updateDate(2026, 5, 1);
		assertEquals("due date after the date change", "2027年03月10日", ((TextView) calc.findViewById(R.id.result)).getText().toString());
		calc.findViewById(R.id.save).performClick();
		shadowOf(add).receiveResult(toCalc, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
		// The row shows the returned date without zero padding, as 2027年3月10日.
		assertTrue(AppRunner.texts(row(add, 0)).contains("2027年3月10日"));
		footer(add).findViewById(R.id.add_baby_save_button).performClick();
		assertTrue(UserCenterTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		}));
		JSONObject baby = held("tok-due").getJSONObject(0);
		// An unborn baby is stored with gender "0" and the computed due date as its birthday.
		assertEquals("0", baby.getString("gender"));
		assertEquals("2027-03-10", baby.getString("birthday"));
	}

	/** Save refuses, each with its notice: no name, special characters, no birthday, born today, born in the future. */
	@Test
	public void saveChecks() throws Exception {
		ActivityController<BabyCenterActivity> ctl = archive("tok-rules");
		BabyAddActivity add = edit(ctl.get());
		add.findViewById(R.id.add_baby_button).performClick();
		Calendar now = Calendar.getInstance();
		// Each step gives a name, a birthday action and the notice expected: null leaves the
		// birthday alone, "today" opens the picker and accepts its current date, and a year picks
		// 1 January of that year, which for next year always lies in the future.
		Object[][] steps = { { "", null, "宝宝的昵称还没有填写哦~" }, { "乐@乐", null, "请不要输入特殊字符~" },
				{ "乐乐", null, "亲，您忘了宝宝生日了" }, { "乐乐", "today", "亲爱的，请认真填写哦，宝宝真的是今天出生的么？" },
				{ "乐乐", now.get(Calendar.YEAR) + 1, "亲爱的，你穿越了哦，这一天还没有到来呢..." } };
		for (Object[] step : steps) {
			((EditText) row(add, 1).findViewById(R.id.add_baby_name)).setText((String) step[0]);
			if (step[1] != null) {
				row(add, 1).findViewById(R.id.add_baby_birthday).performClick();
				if (step[1] instanceof Integer) {
					((DatePicker) add.findViewById(R.id.datePicker)).updateDate((Integer) step[1], 0, 1);
				}
				add.findViewById(R.id.date_ok).performClick();
			}
			footer(add).findViewById(R.id.add_baby_save_button).performClick();
			// The notice is read from the dialog shown last, and its ok closes it before the next
			// step.
			assertEquals(step[2], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.free_notice)).getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		}
		// Every save was refused, so the server still holds only the seeded baby.
		assertEquals(1, held("tok-rules").length());
	}

	/** Where the edit screen is opened for a new user, the calculator shows 跳过, which leads on to the region list. */
	@Test
	public void calculatorSkipWhenFirst() {
		UserCenterTest.logIn(RuntimeEnvironment.getApplication(), "tok-first");
		// Started directly with isNew set, the edit screen titles its right button 跳过.
		BabyAddActivity add = Robolectric.buildActivity(BabyAddActivity.class, new Intent().putExtra("isNew", true)).setup().get();
		assertEquals("跳过", ((TextView) add.findViewById(R.id.right_button)).getText().toString());
		row(add, 0).findViewById(R.id.count_date).performClick();
		CalculateActivity calc = AppRunner.next(add);
		TextView skip = (TextView) calc.findViewById(R.id.right_button);
		assertEquals("跳过", skip.getText().toString());
		// 跳过 in the calculator must start WareActivity.
		skip.performClick();
		assertEquals(WareActivity.class.getName(), UserCenterTest.started(calc).getComponent().getClassName());
	}
}
