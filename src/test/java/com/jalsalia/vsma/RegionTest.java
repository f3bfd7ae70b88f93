/*
 * Drives the region switch end to end under Robolectric. One test seeds a logged-in user with an
 * item in the cart through the test server, then reaches the home tab and opens the region screen
 * from its header. It follows the cart warning dialog through to a stored warehouse and a rebuilt
 * home tab. The other test runs the warehouse popup on its own and checks the pick it stores. Both
 * poll with AppRunner.waitFor because the loads they wait on finish asynchronously.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalsalia.cart.common.CartTimeTicker;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.product.WarePopupActivity;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {

	@Before
	@After
	public void freshProcess() throws Exception {
		CoreRunner.newProcess();
	}

	/** The cart hold lives on in this JVM's statics: end it, as its 20 minutes would. */
	@After
	public void endCartHold() {
		// JUnit leaves the order of two @After methods in one class unspecified, so this stop may
		// run before or after the newProcess call above.
		CartTimeTicker.getInstance().stop();
	}

	/** Goods in the cart: the switch dialog first; switching stores the region and home reloads. */
	@Test
	public void regionTitleOnHomeSwitchesRegionAfterTheCartDialog() throws Exception {
		// The user goes into the session store before any screen starts, so the app starts logged
		// in, and the same token is sent with the cart add below.
		UserEntity user = new UserEntity();
		user.setUserId("300001");
		user.setUserName("region-user");
		user.setUserToken("region-token-1");
		user.setUserSecret("s");
		UserEntityKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), user);
		// The add goes straight to the test server with the user's token, warehouse VIP_BJ and a
		// count of one, so the cart already holds an item under the first region before the app
		// starts.
		Map<String, String> add = new HashMap<String, String>();
		add.put("userToken", "region-token-1");
		add.put("sizeId", "2001010");
		add.put("sizeNum", "1");
		add.put("warehouse", "VIP_BJ");
		CoreRunner.http("http://api.babymall.example/neptune/cart/add/v1", add);

		// Takes the first-install path, picking the region by its name; VIP_BJ is asserted as its
		// stored warehouse before the switch.
		final MainActivity main = CoreRunner.firstInstallToMain("北京");
		// The test relies on the cart dialog, so the cart count must come back positive from the
		// server before the region header is clicked.
		assertTrue("cart loaded", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CartHelper.getInstance().getCount() > 0;
			}
		}));
		// The home fragment is found by the tag "tab" plus TAB_HOME and kept, so the reload check
		// can tell a new fragment from this one.
		final Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_HOME);
		// The result is not asserted; if the header never shows, the text assertion that follows
		// fails instead.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getView().findViewById(R.id.vipheader_ware_layout).isShown();
			}
		});
		assertEquals("北京", ((TextView) home.getView().findViewById(R.id.vipheader_ware_text)).getText().toString());
		home.getView().findViewById(R.id.vipheader_ware_layout).performClick();
		// The header click starts WareActivity from main, and nextController hands back a
		// controller for that started screen.
		ActivityController<WareActivity> ware = CoreRunner.nextController(main);

		// Picking a different region while goods are in the cart brings up an alert, and until it
		// is confirmed the stored warehouse is still VIP_BJ.
		CoreRunner.pickRegion(ware.get(), "上海");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("VIP_BJ", VSDataManager.getWareHouse(main));
		// Confirming stores VIP_SH and finishes the region screen; the wait makes sure finishing
		// happened before the warehouse is read again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Activity wareScreen = ware.get();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return wareScreen.isFinishing();
			}
		}));
		assertEquals("VIP_SH", VSDataManager.getWareHouse(main));

		// Robolectric does not deliver activity results by itself, so the intent main started for
		// a result is fed back by hand with RESULT_OK.
		shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Home counts as reloaded only when the fragment under the same tag is a new instance, has
		// a view, and its header shows the new region name.
		assertTrue("home reloaded with the new region", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment reloaded = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_HOME);
				return reloaded != null && reloaded != home && reloaded.getView() != null && "上海".equals(((TextView) reloaded.getView().findViewById(R.id.vipheader_ware_text)).getText().toString());
			}
		}));
		// the goods were put in 北京's cart: 上海's is empty, as the dialog warned
		CartHelper.getInstance().queryCartInfoAsyn(main);
		// The refresh just requested answers asynchronously, so the count is polled until it
		// reaches zero.
		assertTrue("cart emptied by the switch", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CartHelper.getInstance().getCount() == 0;
			}
		}));
	}

	/** The warehouse picker lists the provinces it loads; a pick stores that warehouse and closes with RESULT_OK. */
	@Test
	public void warehousePickerListsProvincesAndStoresThePick() {
		// The picker shows its list inside a dialog rather than in its own layout, so the list is
		// looked up among the shown dialogs.
		final Activity picker = Robolectric.buildActivity(WarePopupActivity.class).setup().get();
		ExpandableListView found = null;
		// Every shown dialog is checked, and the last one holding wareListView wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.wareListView) != null) {
				found = (ExpandableListView) dialog.findViewById(R.id.wareListView);
			}
		}
		// Copied into a final local so the anonymous Callable can read it.
		final ExpandableListView list = found;
		assertTrue("provinces listed", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		}));
		// flat position 2: the header, the first group, then its first province
		HouseResult pick = (HouseResult) list.getExpandableListAdapter().getChild(0, 0);
		// The click goes through the flat adapter, so its position and id are flat values, unlike
		// the group and child pair used to read the expected pick.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picker.isFinishing();
			}
		}));
		// The expected warehouse comes from the HouseResult read before the click, so the check
		// does not depend on which provinces the server lists.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(pick.getWarehouse(), AppConfig.getInstance().getWareHouse());
	}
}
