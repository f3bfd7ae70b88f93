/*
 * Robolectric test of the hot-sale list, opened by intent with a zone id and a title. It waits for
 * the server's goods and checks their order against the server's current answer. It then buys the
 * one-size goods through the login prompt and the size dialog, confirms the cart on the server,
 * and opens the goods page from a row.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalsalia.vsma.ui.product.HotSaleListActivity;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HotSaleTest {

	/** The hot-sale list (declared; nothing in the code starts it): the server's hot goods, a row opens the goods, buy adds a size to the cart. */
	@Test
	public void hotSaleList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotSaleListActivity.class)
				.putExtra(HotSaleListActivity.ZONE_ID, "275").putExtra(HotSaleListActivity.TITLE, "热卖单品");
		final HotSaleListActivity hot = Robolectric.buildActivity(HotSaleListActivity.class, intent).setup().get();
		// The returned user gives the cart token, "tok-" plus that value, queried at the end.
		final String user = Screens.login(hot);
		View root = hot.getWindow().getDecorView();
		List<String> rows = Screens.waitRows(hot, root, "贝亲");
		assertTrue(AppRunner.texts(root).startsWith("热卖单品"));
		// most sold first, as the server counts sales now (other tests sell goods too)
		String answer = Screens.server("http://api.example/vsma/ad/getHotGoods/v1?zoneId=275");
		// 12 is the length of the "adTitle": " key with its quotes, colon and space, so first
		// begins at the first hot good's title and is cut at its closing quote; the top row must
		// start with that title and the " | " separator.
		String first = answer.substring(answer.indexOf("\"adTitle\": \"") + 12);
		assertTrue(rows.get(0), rows.get(0).startsWith(first.substring(0, first.indexOf('"')) + " | "));
		Screens.row(root, "贝亲宽口径玻璃奶瓶240ml").findViewById(R.id.buy).performClick();
		// Buying first shows a dialog asking to log in; confirming it leads to the size dialog,
		// which is awaited by its confirm button.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(alert.getWindow().getDecorView()).contains("请先登录"));
		alert.findViewById(R.id.ok).performClick();
		assertTrue(AppRunner.waitFor(hot, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.product_to_cart_confirm) != null;
			}
		}));
		Dialog sizes = ShadowDialog.getLatestDialog();
		// one size: chosen already
		assertEquals("数量 | － | 1 | ＋ | 选择尺码 | 均码 | 取消 | 确定 | ", AppRunner.texts(sizes.getWindow().getDecorView()));
		// Confirming the preselected size must leave one sku in this user's cart on the server.
		sizes.findViewById(R.id.product_to_cart_confirm).performClick();
		assertTrue(AppRunner.waitFor(hot, new Callable<Boolean>() {
			public Boolean call() {
				return Screens.server("http://api.shop.example/neptune/cart/get/v1?userToken=tok-" + user).contains("\"skuCount\": \"1\"");
			}
		}));
		Screens.row(root, "贝亲宽口径玻璃奶瓶240ml").findViewById(R.id.item_content).performClick();
		Activity goods = AppRunner.next(hot);
		assertTrue(goods instanceof ProductDetailActivity);
	}
}
