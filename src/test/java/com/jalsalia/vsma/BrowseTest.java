/*
 * Checks the browsing screens reached from the home and brand tabs. Each check waits for a known
 * row to load in a pager page, then asserts which brands appear or are absent. The home tab's
 * channels are pages of one view pager, read by index, and the brand tab's pages work the same way
 * under their own tag. Favouriting on the upcoming page needs a login first and is confirmed
 * through the server's favourite list. The last test starts the brand list directly through
 * ActivityHelper.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.product.BrandListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/** The home channels: brand sale with ads and labels (1), the no-ads channels (3, 4), preview (5), upcoming with the favourite heart (6). */
	@Test
	public void homeChannelPages() {
		final MainActivity main = Screens.main();
		View home = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		// Page 1 is the brand sale channel, whose rows show the days left next to the brand.
		View sale = Screens.page(home, R.id.viewpager, 1);
		List<String> rows = Screens.waitRows(main, sale, "小猪班纳");
		assertTrue(rows.toString(), rows.toString().contains("剩余2天 | 巴拉巴拉"));
		// The channel tab strip's texts open the page text, joined in tab order.
		assertTrue(AppRunner.texts(sale), AppRunner.texts(sale).startsWith("今日特卖 | 推荐 | 童装 | 玩具 | 孕妈"));
		assertEquals(View.VISIBLE, sale.findViewById(R.id.hot_sell_show).getVisibility());

		View kids = Screens.page(home, R.id.viewpager, 2);
		rows = Screens.waitRows(main, kids, "安奈儿");
		// Channel pages filter by their category, so a brand from another category must be absent.
		assertFalse(rows.toString(), rows.toString().contains("好孩子"));
		View moms = Screens.page(home, R.id.viewpager, 3);
		rows = Screens.waitRows(main, moms, "十月妈咪");
		assertTrue(rows.toString(), rows.toString().contains("贝亲") && !rows.toString().contains("好孩子"));

		View preview = Screens.page(home, R.id.viewpager, 4);
		assertTrue(Screens.waitRows(main, preview, "花王 | 乐高").toString().contains("小猪班纳"));

		// Logging in comes before the upcoming page because its favourite heart calls the server
		// with the user id.
		final String user = Screens.login(main);
		View upcoming = Screens.page(home, R.id.viewpager, 5);
		assertTrue(Screens.waitRows(main, upcoming, "小猪班纳").toString().contains("花王"));
		ExpandableListView list = (ExpandableListView) Screens.list(upcoming);
		// The first child of the first group is built straight from the expandable adapter with a
		// throwaway parent, so its heart can be tapped without the list being laid out.
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, new FrameLayout(main));
		row.findViewById(R.id.preview_list_item_left).findViewById(R.id.favor).performClick();
		// The tap only counts once the server's favourite list for this user holds the brand's sn.
		assertTrue(AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return Screens.server("http://api.babyshop.example/neptune/favorite/get_brandsn_and_goodsid_list/v1?userId=" + user).contains("BN1009");
			}
		}));
	}

	/** The age navigation opens the brand list of that age, which lists its brands. */
	@Test
	public void ageNavigationOpensBrandList() {
		MainActivity main = Screens.main();
		View home = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		final View nav = Screens.page(home, R.id.viewpager, 0);
		// The result is not asserted. The wait only lets the navigation page fill before its item
		// is tapped.
		AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.texts(nav).contains("女童");
			}
		});
		// The fifth navigation item is an age entry that starts BrandListActivity.
		nav.findViewById(R.id.content_navigation_item5_box).performClick();
		Activity list = AppRunner.next(main);
		assertTrue(list instanceof BrandListActivity);
		List<String> rows = Screens.waitRows(list, list.getWindow().getDecorView(), "安奈儿");
		// The list must hold that age's brands and leave out a maternity brand.
		assertTrue(rows.toString(), rows.toString().contains("巴拉巴拉") && !rows.toString().contains("贝亲"));
	}

	/** The brand tab's label pages, each a list of that label's brands; the last one is tomorrow's. */
	@Test
	public void brandTabLabelPages() {
		MainActivity main = Screens.main();
		((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(1).performClick();
		AppRunner.waitFor(new Callable<Boolean>() { public Boolean call() { return true; } }, 100);
		View brands = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
		// The brand tab pages are read by index: 0 all, 1 kids, 3 mothers, 4 tomorrow. Each is
		// checked by a brand it must or must not list.
		List<String> all = Screens.waitRows(main, Screens.page(brands, R.id.viewpager, 0), "帮宝适");
		assertTrue(all.toString(), all.toString().contains("巴拉巴拉"));
		List<String> kids = Screens.waitRows(main, Screens.page(brands, R.id.viewpager, 1), "安奈儿");
		assertFalse(kids.toString(), kids.toString().contains("帮宝适"));
		List<String> moms = Screens.waitRows(main, Screens.page(brands, R.id.viewpager, 3), "十月妈咪");
		assertTrue(moms.toString(), moms.toString().contains("贝亲") && !moms.toString().contains("小猪班纳"));
		List<String> tomorrow = Screens.waitRows(main, Screens.page(brands, R.id.viewpager, 4), "小猪班纳");
		assertFalse(tomorrow.toString(), tomorrow.toString().contains("巴拉巴拉"));
	}

	/** ActivityHelper.startBrandList puts the category id as an Integer; the list still asks for that category, not the fallback "1". */
	@Test
	public void brandListTakesIntegerCategory() {
		MainActivity main = Screens.main();
		BrandInfo age = new BrandInfo();
		age.setBrandId("2");
		age.setBrandName("孕妈");
		// The brand id here serves as the category id. The rows must then be that category's
		// brands, not those of the fallback category "1".
		ActivityHelper.startBrandList(main, age);
		Activity list = AppRunner.next(main);
		List<String> rows = Screens.waitRows(list, list.getWindow().getDecorView(), "十月妈咪");
		assertTrue(rows.toString(), rows.toString().contains("贝亲") && !rows.toString().contains("巴拉巴拉"));
	}
}
