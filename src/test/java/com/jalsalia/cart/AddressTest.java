/*
 * Drives the address book through its screens under Robolectric. It opens the list from the
 * account tab, submits the add form empty and then with a short phone number to see each check's
 * toast, and fills delivery time and area through select popups. It then checks the new row,
 * renames it on the edit screen, and deletes the other row through the confirm dialog. The list
 * has to be left with one row.
 */
package com.jalsalia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.jalsalia.cart.activity.AddressListActivity;
import com.jalsalia.cart.activity.ModifyAddressActivity;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/** Picks the row showing name in the open select window, once it lists it. */
	private static void pick(Activity screen, final String name) {
		// A one-element array, because the anonymous Callable can only read final locals but has
		// to hand out the ListView it finds.
		final ListView[] list = new ListView[1];
		assertTrue("no " + name, AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				// The ListView stays null while no dialog is open or the latest one is hidden, so
				// the wait keeps failing until the popup shows.
				list[0] = ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? null
						: (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_select_window__sdk_lv);
				return list[0] != null && Shop.rows(list[0]).contains(name);
			}
		}));
		// The line index is used as the item position, so this relies on one line per item, in
		// list order.
		String[] rows = Shop.rows(list[0]).split("\n");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].contains(name)) {
				list[0].performItemClick(list[0].getAdapter().getView(i, null, list[0]), i, i);
				return;
			}
		}
	}

	/** The add form submits with its bottom button, the edit form with the title bar's. */
	private static void submit(Activity form) {
		form.findViewById(R.id.consignee_delete_btn).performClick();
	}

	/** The list from "me"; add with the form's checks and the 4-level area picker; edit; delete; the default first. */
	@Test
	public void addEditDeleteAddresses() {
		MainActivity main = Shop.start("c4user");
		Shop.tab(main, 5);
		main.findViewById(com.jalsalia.vsma.R.id.linear_account_address).performClick();
		AddressListActivity addresses = AppRunner.next(main);
		ListView list = (ListView) addresses.findViewById(R.id.address_list_lv);
		Shop.waitText(addresses, list, "王小丫");

		addresses.findViewById(R.id.titlebar_right_tv).performClick();
		ModifyAddressActivity form = AppRunner.next(addresses);
		// The form is still empty here, so the name check must fail first.
		submit(form);
		Shop.waitToast(form, "请填写收货人姓名");
		((EditText) form.findViewById(R.id.consignee_contact_name_value_et)).setText("李小明");
		((EditText) form.findViewById(R.id.consignee_contact_mobile_value_et)).setText("1390000");
		submit(form);
		Shop.waitToast(form, "请输入正确的手机号");
		((EditText) form.findViewById(R.id.consignee_contact_mobile_value_et)).setText("13900001111");
		form.findViewById(R.id.consignee_contact_transport_value_tv).performClick();
		pick(form, "只工作日");
		form.findViewById(R.id.consignee_address_province_value_tv).performClick();
		// Province, city and district are each picked in a new popup. The fourth level is not
		// picked; it is only waited for as text.
		pick(form, "江苏省");
		pick(form, "南京市");
		pick(form, "鼓楼区");
		Shop.waitText(form, form.getWindow().getDecorView(), "华侨路街道");
		assertTrue(AppRunner.waitFor(form, new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing(); // the area's detail has come (its progress is gone)
			}
		}));
		((EditText) form.findViewById(R.id.consignee_address_detail_et)).setText("中山北路2号");
		submit(form);
		// Back on the list, both the new and the old address must show, the new one with its area
		// levels and detail joined.
		String rows = Shop.waitText(addresses, list, "李小明");
		assertTrue(rows, rows.contains("王小丫"));
		assertTrue(rows, rows.contains("江苏省南京市鼓楼区华侨路街道中山北路2号"));

		// Row 0 is the new address, since its edit screen must show the street picked above.
		list.getAdapter().getView(0, null, list).findViewById(R.id.addresslist_item_edit_layout).performClick();
		ModifyAddressActivity edit = AppRunner.next(addresses);
		Shop.waitText(edit, edit.getWindow().getDecorView(), "华侨路街道");
		((EditText) edit.findViewById(R.id.consignee_contact_name_value_et)).setText("李大明");
		edit.findViewById(R.id.titlebar_right_tv).performClick();
		Shop.waitText(addresses, list, "李大明");

		final ListView shown = list;
		// After the rename, row 1 is the old address, which is the one deleted here.
		list.getAdapter().getView(1, null, list).findViewById(R.id.addresslist_item_del_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定 is its left button
		assertTrue(AppRunner.waitFor(addresses, new Callable<Boolean>() {
			public Boolean call() {
				return !Shop.rows(shown).contains("王小丫");
			}
		}));
		// Only the renamed address is left.
		assertEquals(1, list.getAdapter().getCount());
	}
}
