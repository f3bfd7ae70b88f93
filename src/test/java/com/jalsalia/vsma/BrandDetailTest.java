/*
 * Drives the brand detail screen under Robolectric. openBrand finds a brand row on the home sale
 * page by its text and taps it, and both tests then act on the screen it opened. brandDetail walks
 * through sorting, the prompt and size dialogs, the cart count, favouriting, the category filter
 * and the floating cart, and checks each step against the screen text or the server's replies.
 * brandDetailPages checks paging and that a new sort resets it. Each asynchronous step is polled
 * through AppRunner.waitFor rather than read once.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BrandDetailTest {

	/** Opens the brand of the home sale row that shows name. */
	static BrandDetailActivity openBrand(MainActivity main, String name) {
		// The home tab's fragment is found by its tag, and page 1 of its pager is the sale list.
		// waitRows blocks until a row showing name has loaded, so the loop below does not scan an
		// empty adapter.
		View home = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		View sale = Screens.page(home, R.id.viewpager, 1);
		Screens.waitRows(main, sale, name);
		AdapterView<?> list = Screens.list(sale);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter into a throwaway parent, so rows that are
			// not laid out on screen can still be searched and clicked.
			View row = list.getAdapter().getView(i, null, new FrameLayout(main));
			if (AppRunner.texts(row).contains(name)) {
				row.findViewById(R.id.brand_content).performClick();
				// Tapping the row's brand area starts the detail screen, and next turns that
				// started intent into the running activity.
				return (BrandDetailActivity) AppRunner.next(main);
			}
		}
		// Reached only when no row text contains name, so the test fails naming the brand it
		// looked for.
		throw new AssertionError(name);
	}

	/** Goods of the brand, sort by price, the filter, favourite, pick a size and add to cart, the floating cart. */
	@Test
	public void brandDetail() {
		MainActivity main = Screens.main();
		final String user = Screens.login(main);
		// one piece already in the cart, from an earlier visit
		Screens.server("http://api.shop.example/neptune/cart/add/v1?sizeNum=1&sizeId=2003010&userToken=tok-" + user);
		final BrandDetailActivity brand = openBrand(main, "巴拉巴拉");
		final View root = brand.getWindow().getDecorView();
		List<String> rows = Screens.waitRows(brand, root, "巴拉巴拉儿童运动鞋");
		// Rows are compared as joined texts, and the default order is checked first so that the
		// price sort below has something to change.
		assertTrue(rows.toString(), rows.toString().contains("巴拉巴拉男童纯棉短袖T恤 | 59 | ￥169  | 3.5折 | 巴拉巴拉儿童运动鞋 | 129"));
		brand.findViewById(R.id.club_sort_price).performClick();
		// After the price sort, the waited-for text spans two rows, so it also proves their order.
		rows = Screens.waitRows(brand, root, "巴拉巴拉女童印花T恤 | 49 | ￥129  | 3.8折 | 巴拉巴拉男童纯棉短袖T恤");
		assertTrue(rows.toString(), rows.toString().contains("巴拉巴拉女童弹力牛仔裤 | 89 | ￥239  | 3.7折 | 巴拉巴拉儿童运动鞋"));

		// The add-to-cart button sits inside the row's detail layout. The prompt dialog it raises
		// has to be confirmed with ok before the size picker appears.
		Screens.row(root, "巴拉巴拉女童印花T恤").findViewById(R.id.brand_detail_layout).findViewById(R.id.favor_add_cart).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(alert.getWindow().getDecorView()).contains("请先登录，才能添加到购物车哦"));
		alert.findViewById(R.id.ok).performClick();
		// The size dialog opens asynchronously, so the test polls until the latest dialog is the
		// one that holds the confirm button.
		assertTrue(AppRunner.waitFor(brand, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.product_to_cart_confirm) != null;
			}
		}));
		Dialog sizes = ShadowDialog.getLatestDialog();
		Screens.find(sizes.getWindow().getDecorView(), "110cm").performClick();
		// One tap on the add button raises the quantity before confirming. Together with the piece
		// placed earlier, the server must then report a skuCount of 3.
		sizes.findViewById(R.id.product_to_cart_num_add).performClick();
		sizes.findViewById(R.id.product_to_cart_confirm).performClick();
		assertTrue(AppRunner.waitFor(brand, new Callable<Boolean>() {
			public Boolean call() {
				return Screens.server("http://api.babyshop.example/neptune/cart/get/v1?userToken=tok-" + user).contains("\"skuCount\": \"3\"");
			}
		}));
		// The floating cart badge is updated apart from the server call, so it is also polled
		// until it reads 3.
		assertTrue(AppRunner.waitFor(brand, new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(((TextView) brand.findViewById(R.id.num)).getText().toString());
			}
		}));
		assertEquals(View.VISIBLE, brand.findViewById(R.id.cart_suspend_view).getVisibility());

		// Favouriting the brand is judged on the server, by its sn showing up in the user's
		// favourite list.
		brand.findViewById(R.id.favor_button).performClick();
		assertTrue(AppRunner.waitFor(brand, new Callable<Boolean>() {
			public Boolean call() {
				return Screens.server("http://api.babyshop.example/neptune/favorite/get_brandsn_and_goodsid_list/v1?userId=" + user).contains("BN1001");
			}
		}));

		brand.findViewById(R.id.club_inquiry_opt_selected_text).performClick();
		assertTrue(AppRunner.waitFor(brand, new Callable<Boolean>() {
			public Boolean call() {
				// Robolectric keeps the latest popup window on the application shadow. The filter
				// counts as open only when it is showing and holds the selector list.
				PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing() && p.getContentView().findViewById(R.id.main_item_selector_content) != null;
			}
		}));
		View filter = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// clickRow taps row 1 of the filter and returns its joined text, so the assert also checks
		// which category was picked.
		assertEquals("童鞋 | ", Screens.clickRow((RecyclerView) filter.findViewById(R.id.main_item_selector_content), 1));
		// the old list also shows the shoes, so wait until the T-shirts are gone
		assertTrue(AppRunner.waitFor(brand, new Callable<Boolean>() {
			public Boolean call() {
				String shown = Screens.rows(Screens.list(root)).toString();
				return shown.contains("巴拉巴拉儿童运动鞋") && !shown.contains("T恤");
			}
		}));

		// The floating cart view, visible since the count updated, leads to the cart screen.
		brand.findViewById(R.id.cart_suspend_view).performClick();
		assertTrue(AppRunner.next(brand) instanceof com.jalsalia.cart.activity.CartMainActivity);
	}

	/** Goods come 30 to a page; the list's "more" footer fetches the next page. */
	@Test
	public void brandDetailPages() {
		MainActivity main = Screens.main();
		BrandDetailActivity brand = openBrand(main, "贝贝怡");
		View root = brand.getWindow().getDecorView();
		List<String> rows = Screens.waitRows(brand, root, "贝贝怡婴儿连体衣30号");
		// Goods come 30 to a page, so the first load ends at number 30.
		assertFalse(rows.toString().contains("连体衣31号"));
		AdapterView<?> list = Screens.list(root);
		// The last adapter item is the list's more footer. Clicking it loads page two, which is
		// appended to the list, so the first goods stay.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		rows = Screens.waitRows(brand, root, "贝贝怡婴儿连体衣31号");
		assertTrue(rows.toString(), rows.toString().contains("贝贝怡婴儿连体衣1号"));

		// a new sort starts again at the first page, so the first goods show and the 31st is gone
		brand.findViewById(R.id.club_sort_price).performClick();
		final View shown = root;
		// Waits for the sorted first page: the first goods item shown with a price of 41, and
		// nothing from page two.
		assertTrue(AppRunner.waitFor(brand, new Callable<Boolean>() {
			public Boolean call() {
				String s = Screens.rows(Screens.list(shown)).toString();
				return s.contains("贝贝怡婴儿连体衣1号 | 41") && !s.contains("贝贝怡婴儿连体衣31号");
			}
		}));
	}
}
