/*
 * Drives two forum areas inside a MainActivity that ForumSupport builds, after the feed server has
 * been seeded through plain HTTP calls made with per-user tokens. Fragments are added into the
 * main content by hand. Links are followed by calling each WebView's client directly, because
 * Robolectric loads no pages. The screen each link starts is taken with AppRunner.next, or built
 * from the started intent. Results are checked by fetching the same URLs from the server rather
 * than by reading rendered HTML.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.mmforum.DetailActivity;
import com.jalsalia.vsma.ui.mmforum.EditShareImgActivity;
import com.jalsalia.vsma.ui.mmforum.FillLabelContentActivity;
import com.jalsalia.vsma.ui.mmforum.MabbsFragment;
import com.jalsalia.vsma.ui.mmforum.MabbsWebActivity;
import com.jalsalia.vsma.ui.mmforum.MessageActivity;
import com.jalsalia.vsma.ui.mmforum.ShowActivity;
import com.jalsalia.vsma.ui.newmmforum.MsgCenterFrament;
import com.jalsalia.vsma.ui.newmmforum.WebActivity;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshAdvanWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The message centre and the older forum (妈妈帮), hosted in MainActivity's content as its fragments would be. */
@RunWith(RobolectricTestRunner.class)
public class OldForumTest {

	/**
	 * Base of the feed server's query URLs; callers append action, do and tk, where tk is the
	 * token of the user acting.
	 */
	private static final String FEED = "http://feed.babymall.example/index.php?";

	/** The message centre loads the user's lists (likes, fans, comments, notices) and opens each in a WebActivity. */
	@Test
	public void messageCentreListsAndOpensEachList() {
		Application app = RuntimeEnvironment.getApplication();
		// Publishes a post as f5token and keeps only the digits of its "data" field as the post
		// id, so a body holding "data": "42" becomes "42"; a body without that field comes back
		// unchanged.
		String aid = ForumSupport.get(FEED + "action=Submit&do=DoPublicArticle&tk=f5token&content=my&tags=%5B%5D")
				.replaceAll(".*\"data\": \"(\\d+)\".*", "$1");
		// A second user likes the post and then follows its author, so the author's list later
		// shows one new like and one new fan.
		ForumSupport.get(FEED + "action=Submit&do=DoCommendArticle&tk=f5fan&aid=" + aid);
		ForumSupport.get(FEED + "action=Friend&do=Follow&tk=f5fan&follow_id=" + ForumSupport.uidOf("f5token"));
		ForumSupport.login(app, "f5token");
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		// commitNow attaches the fragment and creates its view at once, so getView below is not
		// null.
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, new MsgCenterFrament(), "msg").commitNow();
		WebView web = ((PullToRefreshAdvanWebView) main.getSupportFragmentManager().findFragmentByTag("msg").getView()
				.findViewById(R.id.forum_webview)).getRefreshableView();
		String list = shadowOf(web).getLastLoadedUrl();
		assertTrue(list, list.startsWith("https://forum.example/mlist?") && list.contains("tk=f5token"));
		// The same list is fetched from the feed host to read the counts the page would show.
		String page = ForumSupport.get(list.replace("forum.example", "feed.forum.example"));
		assertTrue(page, page.contains("新的赞</a> <b>1</b>") && page.contains("新的粉丝</a> <b>1</b>"));

		// Calling the client directly stands in for the user tapping that link in the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://feed.forum.example/mcommend");
		Activity likes = AppRunner.next(main);
		assertTrue(likes instanceof WebActivity);
		assertEquals("新的赞", ((TextView) likes.findViewById(R.id.mabbs_web_title)).getText().toString());
		// The opened list's own URL is fetched to check that it holds the like made above.
		String url = likes.getIntent().getStringExtra("url");
		assertTrue(ForumSupport.get(url).contains("赞了"));
	}

	/** The old forum's tabs; a photo with a label posted from the 活动 page; a thread (DetailActivity) with a reply, its reply page and the message page. */
	@Test
	public void oldForumTabsPhotoPostAndReply() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Robolectric reports external storage as mounted for the rest of this test, before the
		// photo path runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ForumSupport.login(app, "f7token");
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		MabbsFragment mabbs = new MabbsFragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, mabbs, "mabbs").commitNow();
		final ViewPager pager = (ViewPager) mabbs.getView().findViewById(R.id.mabbs_tab_pager);
		// Waits until the pager has built its three pages, since the tab checks below index into
		// them.
		assertTrue(AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() == 3;
			}
		}));
		mabbs.getView().findViewById(R.id.mabbs_tab_yu).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("育儿", pager.getAdapter().getPageTitle(1));
		mabbs.getView().findViewById(R.id.mabbs_tab_act).performClick();
		// The page is a pull-to-refresh wrapper whose inner WebView has the client that the links
		// below go through.
		WebView act = ((PullToRefreshAdvanWebView) pager.getChildAt(0)).getRefreshableView();
		// a forum link over plain http opens without the user's token
		shadowOf(act).getWebViewClient().shouldOverrideUrlLoading(act, "http://bbs.forum.example/hdcard?hd_id=701");
		Intent plain = shadowOf(main).getNextStartedActivity();
		// A null result passes too: the link may start nothing, but whatever it starts must not
		// carry the token.
		assertTrue(plain == null || !plain.toUri(0).contains("f7token"));

		// the 活动 page's upload link → album → crop → label → upload
		shadowOf(act).getWebViewClient().shouldOverrideUrlLoading(act,
				"vsma://mami.mode/action?type=1&hd_id=701&hd_type=1&title=%E6%99%92");
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// The picker is not run; its intent is only taken off the queue.
		shadowOf(main).getNextStartedActivity();
		File picture = new File(app.getCacheDir(), "mabbs.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Robolectric finds the request code by matching this intent to the one started for a
		// result, then hands back the PNG's file Uri as the picked image.
		shadowOf(main).receiveResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Activity crop = AppRunner.next(main);
		crop.findViewById(R.id.ok).performClick();
		Activity edit = AppRunner.next(crop);
		assertTrue(edit instanceof EditShareImgActivity);
		edit.findViewById(R.id.edit_img).performClick();
		Intent forLabel = shadowOf(edit).getNextStartedActivity();
		// Robolectric does not launch started screens, so the label screen is built from the
		// intent the edit screen sent.
		Activity label = Robolectric.buildActivity(FillLabelContentActivity.class, forLabel).setup().get();
		((EditText) label.findViewById(R.id.edit)).setText("小熊乐园");
		label.findViewById(R.id.add).performClick();
		// The label screen's result code and data are handed back to the edit screen as if it had
		// finished.
		shadowOf(edit).receiveResult(forLabel, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
		((EditText) edit.findViewById(R.id.img_content)).setText("宝宝的第一张照片");
		edit.findViewById(R.id.upload).performClick();
		Activity shown = AppRunner.next(edit);
		assertTrue(shown instanceof MabbsWebActivity);
		String card = ForumSupport.get(shown.getIntent().getStringExtra("url"));
		assertTrue(card, card.contains("宝宝的第一张照片") && card.contains("#小熊乐园"));

		// a thread opened from a link (the start-up ad / push path), a reply, its reply page, the message page
		AdDtoForMA ad = new AdDtoForMA();
		// A start-up ad with go-method "2" and a thread link is expected, as asserted below, to
		// open DetailActivity.
		ad.setGomethod("2");
		ad.setAdLink("http://mabbs.shop-forum.example/?m=mammy&w=details&_tid=9001");
		Utils.handleFlashADAction(ad, main);
		final Activity detail = AppRunner.next(main);
		assertTrue(detail instanceof DetailActivity);
		WebView web = ForumSupport.webView(detail.getWindow().getDecorView());
		// The thread page is loaded with the signed-in user's token.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("token=f7token"));
		((EditText) detail.findViewById(R.id.send_content)).setText("谢谢分享");
		detail.findViewById(R.id.send_btn).performClick();
		// The reply is posted in the background, so the thread page on the server is polled until
		// it holds the text.
		assertTrue("reply on the thread", AppRunner.waitFor(detail, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.get("http://mabbs.shop-forum.example/?m=mammy&w=details&_tid=9001").contains("谢谢分享");
			}
		}));
		// A w=show link inside the thread opens the reply page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mabbs.shop-forum.example/?m=mammy&w=show&_tid=9001&r_id=1");
		Activity show = AppRunner.next(detail);
		assertTrue(show instanceof ShowActivity);

		// Built directly with an empty intent; its page is expected to load the message view.
		Activity message = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
		WebView mweb = ForumSupport.webView(message.getWindow().getDecorView());
		assertTrue(shadowOf(mweb).getLastLoadedUrl().contains("w=message"));
	}
}
