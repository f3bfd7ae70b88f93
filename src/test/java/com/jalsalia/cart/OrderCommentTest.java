/*
 * Checks the comment screens. The first test opens the order manager on its type-4 tab, writes a
 * comment on one of a signed order's goods, and reopens the tab to see those goods gone. The
 * second sets the controller's current order and opens the product-comment, single-comment and
 * demo screens. Screens outside the normal flow are built directly with Robolectric, and later
 * steps reach them through AppRunner.next or through dialogs read with ShadowDialog.
 */
package com.jalsalia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalsalia.cart.activity.OrderAllActivity;
import com.jalsalia.cart.activity.OrderTestActivity;
import com.jalsalia.cart.activity.ProductActivity;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.customOrder.CommentWriteActivity;
import com.jalsalia.vsma.ui.customOrder.OrderManagerActivity;
import com.jalsalia.vsma.ui.customOrder.ProductCommentActivity;
import com.jalsalia.vsma.ui.customOrder.SingleProductCommentActivity;
import com.jalsalia.vsma.ui.customOrder.WriteProductCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OrderCommentTest {

	/** The 待评价 tab of the order manager lists the signed order's goods; a comment is written and the goods leave the list. */
	@Test
	public void commentOnSignedOrder() {
		MainActivity main = Shop.start("c9user", "VIP_SH", "103102");
		// The extra type 4 selects the 待评价 tab.
		OrderManagerActivity manager = Robolectric.buildActivity(OrderManagerActivity.class,
				new Intent(main, OrderManagerActivity.class).putExtra("type", 4)).setup().get();
		ListView list = (ListView) manager.findViewById(com.jalsalia.vsma.R.id.list_refresh_view);
		String rows = Shop.waitText(manager, list, "贝亲宽口径玻璃奶瓶240ml");
		assertTrue(rows, rows.contains("巴拉巴拉女童印花T恤"));
		int at = 0;
		// Shop.rows ends each row with a newline, so line number at matches adapter position at as
		// long as no row's own text spans lines. waitText above already found the bottle, so the
		// loop stops on some line.
		while (!rows.split("\n")[at].contains("贝亲宽口径玻璃奶瓶240ml")) {
			at++;
		}
		list.getAdapter().getView(at, null, list).findViewById(com.jalsalia.vsma.R.id.order_comment_item_btn).performClick();

		CommentWriteActivity write = AppRunner.next(manager);
		EditText text = (EditText) write.findViewById(com.jalsalia.vsma.R.id.comment_write_content);
		text.setText("很好用");
		write.findViewById(com.jalsalia.vsma.R.id.comment_send_btn).performClick();
		// 很好用 has 3 characters, under the 7-character minimum the toast names, so sending must be
		// refused.
		Shop.waitToast(write, "商品评论不能少于7个字");
		text.setText("奶瓶很好用，宝宝喜欢");
		write.findViewById(com.jalsalia.vsma.R.id.comment_send_btn).performClick();
		// Success shows a dialog holding the send-OK button. Polling on that button tells this
		// dialog apart from any dialog shown earlier.
		assertTrue(AppRunner.waitFor(write, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(com.jalsalia.vsma.R.id.comment_send_ok_btn) != null;
			}
		}));
		ShadowDialog.getLatestDialog().findViewById(com.jalsalia.vsma.R.id.comment_send_ok_btn).performClick();
		// Confirming that dialog must close the writing screen.
		assertTrue(write.isFinishing());

		// A fresh manager reloads the tab. Waiting for the T-shirt confirms the list has loaded
		// before the test checks that the bottle is gone.
		OrderManagerActivity again = Robolectric.buildActivity(OrderManagerActivity.class,
				new Intent(main, OrderManagerActivity.class).putExtra("type", 4)).setup().get();
		ListView left = (ListView) again.findViewById(com.jalsalia.vsma.R.id.list_refresh_view);
		rows = Shop.waitText(again, left, "巴拉巴拉女童印花T恤");
		assertTrue(rows, !rows.contains("贝亲宽口径玻璃奶瓶240ml"));
	}

	/** The goods of the current order to comment on, the comment form and a single comment open; the module's demo screens open with their layouts. */
	@Test
	public void productCommentScreensAndDemoScreens() {
		MainActivity main = Shop.start("c9more", "VIP_SH", "103102");
		Order.showOrderAll(main);
		OrderAllActivity all = AppRunner.next(main);
		ListView list = (ListView) all.findViewById(R.id.order_all_lv);
		Shop.waitText(all, list, "已签收");
		// ProductCommentActivity is built with no intent extras, so the goods it lists follow the
		// controller's current sn. That sn is set here to the first of all orders once the list
		// has loaded.
		OrderController.getInstance().setCurrentSn(OrderController.getInstance().getAllOrders().get(0).orderSn);

		ProductCommentActivity goods = Robolectric.buildActivity(ProductCommentActivity.class).setup().get();
		ListView products = (ListView) goods.findViewById(com.jalsalia.vsma.R.id.product_list);
		assertTrue(Shop.rows(products).contains("贝亲宽口径玻璃奶瓶240ml"));
		products.getAdapter().getView(0, null, products).findViewById(com.jalsalia.vsma.R.id.add_comment).performClick();
		Activity write = AppRunner.next(goods);
		assertTrue(write instanceof WriteProductCommentActivity);

		SingleProductCommentActivity single = Robolectric.buildActivity(SingleProductCommentActivity.class).setup().get();
		assertTrue(((android.view.ViewGroup) single.findViewById(android.R.id.content)).getChildCount() > 0);

		// a closed demo screen no longer answers an add made on another one
		Robolectric.buildActivity(ProductActivity.class).setup().pause().stop().destroy();
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
		assertTrue(((android.view.ViewGroup) product.findViewById(android.R.id.content)).getChildCount() > 0);
		((EditText) product.findViewById(R.id.product_id_et)).setText("2006010");
		// Clearing the recorded toasts lets the count below see only this click's toasts. Exactly
		// one toast means the destroyed screen above did not also answer the add.
		ShadowToast.reset();
		product.findViewById(R.id.product_main_addtocart).performClick();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("成功添加到购物车");
			}
		}));
		assertEquals(1, ShadowToast.shownToastCount());
		OrderTestActivity test = Robolectric.buildActivity(OrderTestActivity.class).setup().get();
		assertTrue(((android.view.ViewGroup) test.findViewById(android.R.id.content)).getChildCount() > 0);
	}
}
