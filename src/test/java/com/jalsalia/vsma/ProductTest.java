/*
 * Checks the product detail screen against the test servers that Screens reads back: images and
 * comments, sizes and stock, the bag, the size chart and service pages, and sold-out
 * subscriptions. Each product test gets there through openProduct, which goes from the home sale
 * list to the brand and taps the cell showing the product. waitText then polls until the screen
 * shows a given text. After actions, server state is read with Screens.server to confirm that the
 * requests arrived. One test runs BaseExecutor on its own, queueing a second task just after the
 * first has finished.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;
import com.jalsalia.vsma.ui.product.ProCommentActivity;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;
import com.jalsalia.vsma.ui.product.ProductDetailImageActivity;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;
import com.jalsalia.vsma.util.connection.BaseExecutor;
import com.jalsalia.vsma.util.connection.BaseTask;
import com.jalsalia.vsma.util.connection.OnTaskHandlerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/** Opens, from the home sale list, the brand and then its goods item that shows name. */
	static ProductDetailActivity openProduct(MainActivity main, String brandName, String name) {
		BrandDetailActivity brand = BrandDetailTest.openBrand(main, brandName);
		View root = brand.getWindow().getDecorView();
		// Waits until the brand's rows include one that holds the name.
		Screens.waitRows(brand, root, name);
		View row = Screens.row(root, name);
		// A row carries two product cells; the first is used if its texts hold the name, otherwise
		// the second.
		View cell = row.findViewById(R.id.brand_detail_layout);
		if (!AppRunner.texts(cell).contains(name)) {
			cell = row.findViewById(R.id.brand_detail_ex_layout);
		}
		((View) cell.getParent()).performClick();
		return (ProductDetailActivity) AppRunner.next(brand);
	}

	static void waitText(final Activity screen, final String text) {
		// Fails with the text itself as the message if the text never shows within waitFor's time.
		assertTrue(text, AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.texts(screen.getWindow().getDecorView()).contains(text);
			}
		}));
	}

	/** Images, sizes and stock, quantity bounded by stock, add to bag, comment preview. */
	@Test
	public void productDetail() {
		MainActivity main = Screens.main();
		final String user = Screens.login(main);
		final ProductDetailActivity product = openProduct(main, "巴拉巴拉", "巴拉巴拉男童纯棉短袖T恤");
		// The expected string is several texts in screen order, joined as AppRunner.texts joins
		// them, so it also checks that the comment header, the author and the first comment sit
		// next to each other.
		waitText(product, "商品评价（3） | 豆豆妈咪 | [差评]洗了一次有点缩水。");
		View root = product.getWindow().getDecorView();
		assertTrue(AppRunner.texts(root).contains("巴拉巴拉男童纯棉短袖T恤 | 110cm | 120cm | 130cm"));
		Screens.find(root, "130cm").performClick();
		// Three taps against a stock of 2 for 130cm (see the size chart row checked below) leave
		// the count at 2, and the refused taps show a toast.
		for (int i = 0; i < 3; i++) {
			product.findViewById(R.id.product_to_cart_num_add).performClick();
		}
		assertEquals("2", ((TextView) product.findViewById(R.id.product_to_cart_goods_num)).getText().toString());
		assertTrue(AppRunner.texts(ShadowToast.getLatestToast().getView()).contains("超过最大可购数量"));
		product.findViewById(R.id.product_add_bag).performClick();
		// The bag request runs in the background, so the server's cart is polled until it holds
		// two of the item.
		assertTrue(AppRunner.waitFor(product, new Callable<Boolean>() {
			public Boolean call() {
				return Screens.server("http://api.shop.example/neptune/cart/get/v1?userToken=tok-" + user).contains("\"skuCount\": \"2\"");
			}
		}));
		assertTrue(AppRunner.waitFor(product, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && AppRunner.texts(ShadowToast.getLatestToast().getView()).contains("加入购物车成功");
			}
		}));
	}

	/** The size chart and the service page open in the in-app web page. */
	@Test
	public void sizeChartAndService() {
		MainActivity main = Screens.main();
		ProductDetailActivity product = openProduct(main, "巴拉巴拉", "巴拉巴拉男童纯棉短袖T恤");
		waitText(product, "商品评价");
		product.findViewById(R.id.pro_del_sku).performClick();
		Activity chart = AppRunner.next(product);
		assertTrue(chart instanceof SpecialWebViewActivity);
		// The chart is passed as HTML in the intent, one row per size with its stock.
		assertTrue(chart.getIntent().getStringExtra(SpecialWebViewActivity.HTML_CONTENT).contains("<td>130cm</td><td>2</td>"));
		product.findViewById(R.id.pro_kefu_btn).performClick();
		Activity service = AppRunner.next(product);
		assertTrue(service instanceof SpecialWebViewActivity);
		assertEquals("在线客服", service.getIntent().getStringExtra("title"));
	}

	/** Sold out: subscribe, then cancel. */
	@Test
	public void soldOutSubscribe() {
		MainActivity main = Screens.main();
		final String user = Screens.login(main);
		Screens.loginChecked(main);
		ProductDetailActivity product = openProduct(main, "巴拉巴拉", "巴拉巴拉女童弹力牛仔裤");
		waitText(product, "巴拉巴拉女童弹力牛仔裤");
		// The subscribe button shows for this sold-out item.
		assertEquals(View.VISIBLE, product.findViewById(R.id.product_subscribe).getVisibility());
		product.findViewById(R.id.product_subscribe).performClick();
		final Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(ask.getWindow().getDecorView()).contains("请输入手机号码"));
		((EditText) ask.findViewById(R.id.input)).setText("13800001234");
		// A well-formed eleven-digit number is sent.
		Screens.find(ask.getWindow().getDecorView(), "订阅").performClick();
		final Button sub = (Button) product.findViewById(R.id.product_subscribe);
		// the second tap cancels only once the screen has taken the answer
		assertTrue(AppRunner.waitFor(product, new Callable<Boolean>() {
			public Boolean call() {
				return "已设置提醒".equals(sub.getText().toString())
						&& Screens.server("http://api.babyshop.example/vsma/sub/get_list/v1?userId=" + user).contains("200102");
			}
		}));
		product.findViewById(R.id.product_subscribe).performClick();
		assertTrue(AppRunner.waitFor(product, new Callable<Boolean>() {
			public Boolean call() {
				// After the second tap, the item's id must leave the user's subscription list.
				return !Screens.server("http://api.babyshop.example/vsma/sub/get_list/v1?userId=" + user).contains("200102");
			}
		}));
	}

	/** A request queued (a tap) after the screen's queue has run dry, but before the main thread has heard so, still runs. */
	@Test
	public void requestQueuedAsTheQueueEndsRuns() throws Exception {
		final List<Integer> done = new ArrayList<Integer>();
		// The latch lets the test wait until task 1 has reached onConnection.
		final CountDownLatch ran = new CountDownLatch(1);
		BaseExecutor queue = new BaseExecutor(new OnTaskHandlerListener() {
			public Object onConnection(int action, Object... params) {
				ran.countDown();
				return null;
			}
			public void onProcessData(int action, Object data, Object... params) {
				done.add(action);
			}
			public void onException(int action, Exception e, Object... params) {
			}
		}, false);
		queue.connectInQueue(new BaseTask(1));
		ran.await();
		// The 300 ms pause gives the queue time to run dry after task 1, so task 2 arrives at the
		// moment the test is about.
		Thread.sleep(300);
		// The number given to BaseTask is what onProcessData reports as action, which is what done
		// records; the test passes only once task 2's data step has run, within 3000.
		queue.connectInQueue(new BaseTask(2));
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.contains(2);
			}
		}, 3000));
	}

	/** The gallery opens the image viewer at the tapped picture; the comment preview opens all of the product's comments. */
	@Test
	public void imageViewerAndComments() {
		MainActivity main = Screens.main();
		ProductDetailActivity product = openProduct(main, "巴拉巴拉", "巴拉巴拉男童纯棉短袖T恤");
		waitText(product, "商品评价（3）");
		Gallery gallery = (Gallery) product.findViewById(R.id.product_gallery);
		// The gallery holds three images; tapping position 1 must open the viewer on that same
		// image.
		assertEquals(3, gallery.getAdapter().getCount());
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		Activity viewer = AppRunner.next(product);
		assertTrue(viewer instanceof ProductDetailImageActivity);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		product.findViewById(R.id.pro_detail_comment_btn).performClick();
		final Activity comments = AppRunner.next(product);
		assertTrue(comments instanceof ProCommentActivity);
		// Waits for the list's end text, so all comments are loaded before their order is read.
		waitText(comments, "没有更多评论了");
		String shown = AppRunner.texts(comments.getWindow().getDecorView());
		// The indexOf positions require the 差评 comment first, then the 中评 one, then the 好评 one.
		assertTrue(shown, shown.indexOf("[差评]洗了一次有点缩水。") < shown.indexOf("[中评]") && shown.indexOf("[中评]") < shown.indexOf("[好评]面料很舒服"));
	}

	/** The bag's rules: no size chosen (at the top and scrolled), a sold-out size, the quantity never below 1; a sold-out item is not added; a bad phone subscribes nothing. */
	@Test
	public void bagAndSubscribeRules() {
		MainActivity main = Screens.main();
		final String user = Screens.login(main);
		Screens.loginChecked(main);
		ProductDetailActivity product = openProduct(main, "巴拉巴拉", "巴拉巴拉男童纯棉短袖T恤");
		waitText(product, "130cm");
		product.findViewById(R.id.product_add_bag).performClick();
		// With no size chosen and the page at the top, a toast asks for a size.
		assertTrue(Screens.toast(), Screens.toast().contains("请选择一个尺码"));
		// scrolled down, the size area flashes instead
		product.findViewById(R.id.detail_layout).scrollTo(0, 100);
		product.findViewById(R.id.product_add_bag).performClick();
		assertTrue(Screens.toast(), Screens.toast().contains("请选择尺码"));
		// Scrolled back so that the later taps start from the top again.
		product.findViewById(R.id.detail_layout).scrollTo(0, 0);
		// a sold-out size cannot be chosen
		ShadowToast.reset();
		// 120cm is sold out, so tapping it leaves no size chosen.
		Screens.find(product.getWindow().getDecorView(), "120cm").performClick();
		product.findViewById(R.id.product_add_bag).performClick();
		assertTrue(Screens.toast(), Screens.toast().contains("请选择一个尺码"));
		Screens.find(product.getWindow().getDecorView(), "110cm").performClick();
		// One reduce at a count of 1 leaves the count at 1.
		product.findViewById(R.id.product_to_cart_num_reduce).performClick();
		assertEquals("1", ((TextView) product.findViewById(R.id.product_to_cart_goods_num)).getText().toString());

		ProductDetailActivity soldOut = openProduct(main, "巴拉巴拉", "巴拉巴拉女童弹力牛仔裤");
		waitText(soldOut, "下次开售提醒");
		soldOut.findViewById(R.id.product_add_bag).performClick();
		assertTrue(Screens.toast(), Screens.toast().contains("该商品已抢光"));
		soldOut.findViewById(R.id.product_subscribe).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.input)).setText("12345");
		Screens.find(ask.getWindow().getDecorView(), "订阅").performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A callable that is never true turns waitFor into a plain 300 ms pause, giving any
		// request time to reach the server before the reads below.
		AppRunner.waitFor(soldOut, new Callable<Boolean>() { public Boolean call() { return false; } }, 300);
		// Both server reads must still be empty: no subscription from the bad number, and no item
		// added at any point in this test.
		assertTrue(Screens.server("http://api.babyshop.example/vsma/sub/get_list/v1?userId=" + user).contains("\"data\": []"));
		assertTrue(Screens.server("http://api.shop.example/neptune/cart/get/v1?userToken=tok-" + user).contains("购物车是空的"));
	}
}
