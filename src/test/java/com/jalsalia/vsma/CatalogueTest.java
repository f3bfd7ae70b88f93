/*
 * Tests the catalogue screens: the category tab's two linked selector lists, the A–Z brand index
 * reached from the home header's menu, and the stand-alone all-brands-on-sale screen. Each test
 * taps through with the Screens helpers, then checks the opened activity's type and the rows it
 * loads. Recycler lists are first waited on with waitAdapter, because their adapters fill after
 * the screen is set up.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.product.AllBrandsOnSaleActivity;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;
import com.jalsalia.vsma.ui.product.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * Polls until the recycler list has an adapter with at least one item, and fails the test if
	 * that never happens.
	 */
	static void waitAdapter(Activity screen, final RecyclerView list) {
		assertTrue(AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
			}
		}));
	}

	/** The category tab: a top category shows its sub-categories; a sub-category opens its goods collection. */
	@Test
	public void categoryTabOpensCollection() {
		MainActivity main = Screens.main();
		((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
		AppRunner.waitFor(new Callable<Boolean>() { public Boolean call() { return true; } }, 100);
		View cat = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
		// The left list holds the top categories, and tapping one fills the right list with its
		// sub-categories.
		RecyclerView tops = (RecyclerView) cat.findViewById(R.id.main_item_selector);
		RecyclerView subs = (RecyclerView) cat.findViewById(R.id.main_item_selector_content);
		waitAdapter(main, tops);
		// clickRow taps row 1 and returns its joined texts, here the second top category.
		assertEquals("孕妈专区 | ", Screens.clickRow(tops, 1));
		assertEquals("孕妇装 | ", Screens.clickRow(subs, 0));
		// A sub-category opens its goods collection on BrandDetailActivity rather than on a screen
		// of its own.
		Activity detail = AppRunner.next(main);
		assertTrue(detail instanceof BrandDetailActivity);
		List<String> rows = Screens.waitRows(detail, detail.getWindow().getDecorView(), "十月妈咪孕妇裤");
		assertTrue(rows.toString(), rows.toString().contains("十月妈咪孕妇连衣裙 | 129"));
		// The title bar text starts with the back label, followed by the sub-category name.
		assertTrue(AppRunner.texts(detail.getWindow().getDecorView()).startsWith("返回 | 孕妇装"));
	}

	/** The catalogue menu from the home header: its A–Z on-sale brand index opens a brand. */
	@Test
	public void catalogueMenuBrandIndex() {
		MainActivity main = Screens.main();
		View home = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		home.findViewById(R.id.vipheader_rightmenu_btn).performClick();
		Activity menu = AppRunner.next(main);
		assertTrue(menu instanceof MainMenuActivity);
		menu.findViewById(R.id.pinpai_button).performClick();
		ExpandableListView index = (ExpandableListView) menu.findViewById(R.id.search_list);
		List<String> rows = Screens.waitRows(menu, index, "十月妈咪");
		// Group rows are the index letters and child rows are the brands, so the flat list opens
		// with a letter followed by its first brand.
		assertEquals("A | ", rows.get(0));
		assertEquals("安奈儿 | ", rows.get(1));
		// Flat position 1 is the first brand under the first letter.
		index.performItemClick(null, 1, 0);
		Activity detail = AppRunner.next(menu);
		assertTrue(detail instanceof BrandDetailActivity);
		assertTrue(Screens.waitRows(detail, detail.getWindow().getDecorView(), "安奈儿").size() > 0);
	}

	/** All brands on sale. */
	@Test
	public void allBrandsOnSale() {
		Activity all = Robolectric.buildActivity(AllBrandsOnSaleActivity.class).setup().get();
		List<String> rows = Screens.waitRows(all, all.findViewById(R.id.search_list), "十月妈咪");
		// The whole flattened index: letters in order, each followed by its group's brands.
		assertEquals("[A | , 安奈儿 | , B | , 巴拉巴拉 | , 帮宝适 | , 贝贝怡 | , 贝亲 | , H | , 好孩子 | , S | , 十月妈咪 | ]", rows.toString());
	}
}
