/*
 * Checks the app's web-view screens: a topic page that loads its url and handles a share with
 * nothing to share, and the in-app web page reached from a product's service button. web finds the
 * WebView in a screen's view tree. The tests then read what it loaded through Robolectric's shadow
 * and call its WebViewClient directly, standing in for link taps inside the page.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;
import com.jalsalia.vsma.ui.product.SpecialProductActivity;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	static final String TOPIC = "http://promo.shop.example/uploadfiles/exclusive_subject/te/permanent/s13567_all_index.php?wapid=mzt_13567&wh=ALL";

	/**
	 * Searches depth-first, checking the root itself and then each child in order; the first
	 * WebView found is returned, or null if there is none.
	 */
	static WebView web(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView w = web(((ViewGroup) root).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** The topic page loads its url; its share button shares the activity, whose share content cannot be built (it sends none). */
	@Test
	public void topicPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialProductActivity.class)
				.putExtra(SpecialProductActivity.URL, TOPIC).putExtra(SpecialProductActivity.TITLE, "夏日出游主题")
				.putExtra(SpecialProductActivity.ACT_ID, 13567).putExtra(SpecialProductActivity.CAMPAIGN_IMG, "http://img.shop.example/img/ad-277.png");
		// The screen gets all four of its extras: url, title, activity id and campaign image.
		SpecialProductActivity topic = Robolectric.buildActivity(SpecialProductActivity.class, intent).setup().get();
		assertTrue(AppRunner.texts(topic.getWindow().getDecorView()).startsWith("夏日出游主题"));
		assertEquals(TOPIC, shadowOf(web(topic.getWindow().getDecorView())).getLastLoadedUrl());
		topic.findViewById(R.id.vipheader_rightmenu_btn).performClick();
		assertEquals("分享内容生成失败 | ", ShareTest.shareEnds(AppRunner.next(topic)));
	}

	/** The in-app web page: login cookies, an intercepted goods link, the prize address through the address picker. */
	@Test
	public void webPage() {
		MainActivity main = Screens.main();
		final String user = Screens.login(main);
		Screens.loginChecked(main);
		ProductDetailActivity product = ProductTest.openProduct(main, "巴拉巴拉", "巴拉巴拉男童纯棉短袖T恤");
		ProductTest.waitText(product, "商品评价");
		product.findViewById(R.id.pro_kefu_btn).performClick();
		final SpecialWebViewActivity page = (SpecialWebViewActivity) AppRunner.next(product);
		// The support host's cookie must carry the logged-in user's id and token, where the token
		// is "tok-" plus the id Screens.login returned.
		String cookie = CookieManager.getInstance().getCookie("http://support.shop.example");
		assertTrue(cookie, cookie.contains("userToken=tok-" + user) && cookie.contains("userId=" + user) && cookie.contains("isSecure=FALSE"));
		final WebView web = web(page.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		// The service page is loaded with client=android and userCenter=0 in its query.
		assertEquals("http://support.shop.example/crm.html?client=android&userCenter=0", url);

		// Calling the client directly stands in for a link tapped in the page. A goods link opens
		// the product screen for goodsId 200301 instead of loading in the web view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jalsalia://showGoodsDetail?goodsId=200301");
		Activity goods = AppRunner.next(page);
		assertTrue(goods instanceof ProductDetailActivity);
		ProductTest.waitText(goods, "贝亲宽口径玻璃奶瓶240ml");
		// The page stays on its url, because the intercepted link loaded nothing into it.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// The address link opens the address picker, and choosing the first row saves that
		// address.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "act://vsma_address");
		Activity picker = AppRunner.next(page);
		AdapterView<?> list = Screens.list(picker.getWindow().getDecorView());
		Screens.waitRows(picker, picker.getWindow().getDecorView(), "王小丫");
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// saved: the page is reloaded afresh
		assertTrue(AppRunner.waitFor(page, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).wasClearCacheCalled();
			}
		}));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("", Screens.toast());
	}
}
