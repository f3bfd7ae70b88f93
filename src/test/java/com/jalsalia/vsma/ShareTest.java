package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;
import com.jalsalia.vsma.ui.product.ShareAgentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Waits for the share panel to end, and answers what it told the user. */
	static String shareEnds(final Activity share) {
		assertTrue(share instanceof ShareAgentActivity);
		assertTrue(AppRunner.waitFor(share, new Callable<Boolean>() {
			public Boolean call() {
				return share.isFinishing();
			}
		}));
		return Screens.toast();
	}

	/** The brand's and the product's share buttons open the share panel; with no WeChat on the device it says so and closes. */
	@Test
	public void brandAndProductShare() {
		// a phone of the app's era: an SD card, where the share picture is saved
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Screens.main();
		ProductDetailActivity product = ProductTest.openProduct(main, "贝亲", "贝亲吸奶器");
		ProductTest.waitText(product, "贝亲吸奶器");
		ProductTest.waitText(product, "商品评价");
		product.findViewById(R.id.share).performClick();
		assertEquals("没有找到可分享的应用 | ", shareEnds(AppRunner.next(product)));
		BrandDetailActivity brand = BrandDetailTest.openBrand(main, "好孩子");
		Screens.waitRows(brand, brand.getWindow().getDecorView(), "好孩子");
		brand.findViewById(R.id.share_button).performClick();
		assertEquals("没有找到可分享的应用 | ", shareEnds(AppRunner.next(brand)));
	}

	/** The forum's sharers (a post, a page). */
	@Test
	public void forumShares() {
		ShareAgentActivity.MabbsSharer post = new ShareAgentActivity.MabbsSharer();
		post.tid = "88";
		post.title = "宝宝辅食怎么做";
		post.content = "宝宝辅食怎么做？<b>妈妈们</b>来分享";
		post.url = "http://bbs.shop-forum.example/?m=mammy&w=show&tid=88";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareAgentActivity.class).putExtra(ShareAgentActivity.SHARER, post);
		assertEquals("没有找到可分享的应用 | ", shareEnds(Robolectric.buildActivity(ShareAgentActivity.class, intent).setup().get()));
		ShareAgentActivity.PageSharer page = new ShareAgentActivity.PageSharer();
		page.title = "妈咪说";
		page.content = "妈咪说：妈妈们的交流圈";
		page.url = "http://bbs.shop-forum.example/";
		intent = new Intent(RuntimeEnvironment.getApplication(), ShareAgentActivity.class).putExtra(ShareAgentActivity.SHARER, page);
		assertEquals("没有找到可分享的应用 | ", shareEnds(Robolectric.buildActivity(ShareAgentActivity.class, intent).setup().get()));
	}
}
