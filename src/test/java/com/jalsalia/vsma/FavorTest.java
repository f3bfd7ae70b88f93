/*
 * Tests the favourite brands screen opened from the me tab, both for a user whose favourites were
 * added on the server before launch and for a user with none. rows reads the text of every data
 * row while skipping header and footer views, so the waits can compare list content. A deletion is
 * judged both on the server's favourite list and on the remaining row count. The edit button is
 * pressed again before a row is tapped to open its brand.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.favor.MyFavorListActivity;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Favourite brands from the server; edit mode deletes; a row opens its brand. */
@RunWith(RobolectricTestRunner.class)
public class FavorTest {

	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		ListAdapter a = list.getAdapter();
		// Header views sit before index getHeaderViewsCount and footers after getCount minus their
		// count, so only the brand rows in between are read.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.append(AppRunner.texts(a.getView(i, null, list)));
		}
		return out.toString();
	}

	@Test
	public void favouriteBrandsListDeleteAndOpen() throws Exception {
		// The server keys this login's favourites by the user id uid-tok-fav, which the seeding
		// calls below use.
		UserCenterTest.logIn(RuntimeEnvironment.getApplication(), "tok-fav");
		// favourited earlier, elsewhere
		UserCenterTest.server("/neptune/favorite/brand/add/v1?userId=uid-tok-fav&brandSn=BN1001");
		UserCenterTest.server("/neptune/favorite/brand/add/v1?userId=uid-tok-fav&brandSn=BN1003");
		MainActivity main = UserCenterTest.meTab().get();
		main.findViewById(R.id.linear_account_favor).performClick();
		MyFavorListActivity favor = AppRunner.next(main);
		final ListView list = (ListView) favor.findViewById(R.id.brands_list);
		assertTrue(UserCenterTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("贝亲") && rows(list).contains("巴拉巴拉");
			}
		}));

		favor.findViewById(R.id.right_button).performClick();
		// Data rows start after the header views, so first is the adapter index of the top brand.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		// The server's order for the two brands is not fixed, so the test notes which one is on
		// top and derives the expected survivor from that.
		final boolean firstIsBala = AppRunner.texts(row).contains("巴拉巴拉");
		// The delete control is checked as visible after the right button has switched on edit
		// mode.
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete_favor).getVisibility());
		row.findViewById(R.id.delete_favor).performClick();
		assertTrue(UserCenterTest.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String held = UserCenterTest.server("/neptune/favorite/get_brandsn_and_goodsid_list/v1?userId=uid-tok-fav");
				// The deleted brand's sn must be gone from the server, the other brand's sn must
				// remain, and exactly one row must be left in the list.
				return held.contains(firstIsBala ? "BN1003" : "BN1001") && !held.contains(firstIsBala ? "BN1001" : "BN1003")
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
			}
		}));

		// The right button is pressed again to toggle edit mode off, so that tapping the row opens
		// the brand.
		favor.findViewById(R.id.right_button).performClick();
		list.getAdapter().getView(first, null, list).findViewById(R.id.brand_content).performClick();
		Intent brand = UserCenterTest.started(favor);
		assertEquals(BrandDetailActivity.class.getName(), brand.getComponent().getClassName());
		// The brand reaches the detail screen as a serialized BrandInfo extra under this key.
		BrandInfo shown = (BrandInfo) brand.getSerializableExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.BRAND_INFO");
		assertEquals(firstIsBala ? "贝亲" : "巴拉巴拉", shown.brandName);
	}

	@Test
	public void aUserWithNoFavouritesSeesTheEmptyView() {
		UserCenterTest.logIn(RuntimeEnvironment.getApplication(), "tok-nofav");
		MainActivity main = UserCenterTest.meTab().get();
		main.findViewById(R.id.linear_account_favor).performClick();
		final MyFavorListActivity favor = AppRunner.next(main);
		assertTrue(UserCenterTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The empty view's image is set asynchronously, so its drawable is polled before
				// the empty layout is checked.
				return ((ImageView) favor.findViewById(R.id.empty_img)).getDrawable() != null;
			}
		}));
		assertEquals(View.VISIBLE, favor.findViewById(R.id.no_favor_products).getVisibility());
	}
}
