/*
 * Robolectric tests that drive the forum tab and the screens it opens, then check each outcome
 * both on screen and by querying the server directly. Each test first logs out, or logs in with
 * its own token, through ForumSupport. It then opens MainActivity on the forum tab, or builds a
 * WebActivity from an intent, and finds MainForumFragment under the tag "tab4". Asynchronous loads
 * are awaited with AppRunner.waitFor polling a Callable, and AppRunner.next supplies the activity
 * a click started. Likes, deletions, follows and published posts are confirmed with plain GET
 * requests through ForumSupport.get.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsalia.vsma.data.DBHandler.MMForumDBHandler;
import com.jalsalia.vsma.data.model.page.ArticleInfo;
import com.jalsalia.vsma.data.model.page.Datum;
import com.jalsalia.vsma.data.model.page.UserInfo_;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.newmmforum.EditPostImgActivity;
import com.jalsalia.vsma.ui.newmmforum.FillBrandLabelContentActivity;
import com.jalsalia.vsma.ui.newmmforum.FillCustomLabelContentActivity;
import com.jalsalia.vsma.ui.newmmforum.IntroPageActivity;
import com.jalsalia.vsma.ui.newmmforum.MMForumCommentsActivity;
import com.jalsalia.vsma.ui.newmmforum.SecondGuideFragment;
import com.jalsalia.vsma.ui.newmmforum.PostPageActivity;
import com.jalsalia.vsma.ui.newmmforum.PostPageWithoutImgActivity;
import com.jalsalia.vsma.view.indexlist.SearchManager;
import com.jalsalia.vsma.ui.newmmforum.MainForumFragment;
import com.jalsalia.vsma.ui.newmmforum.WebActivity;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshAdvanWebView;
import com.jalsalia.vsma.ui.newmmforum.TagDetailActivity;
import com.jalsalia.vsma.view.widget.page.TagCloudView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * Builds one minimal cached feed entry: the entry id and the article id are both the decimal
	 * text of id, the author uid is "1", and the liked, collected and relation flags hold "no" and
	 * "none". The feed test stores ids 1 to 260 of these so that findPageIfExists("1") and
	 * findPageIfExists("260") can later show which end of the cache was trimmed.
	 */
	private static Datum oldRow(int id) {
		Datum d = new Datum();
		d.setAId("" + id);
		ArticleInfo info = new ArticleInfo();
		info.setId("" + id);
		info.setUid("1");
		info.setContent("旧说说" + id);
		UserInfo_ u = new UserInfo_();
		u.setUid("1");
		u.setNickname("老用户");
		info.setUserInfo(u);
		info.setIsCommend("no");
		info.setIsCollect("no");
		info.setIsRelate("none");
		d.setArticleInfo(info);
		return d;
	}

	/** The forum tab lists the server's posts, caches them (250 rows, oldest dropped), shows the cache offline, pages and filters by tag. */
	@Test
	public void feedIsCachedShownOfflineAndFilteredByTag() {
		// Logging out means the feed loads with no session; the cache is opened under "default"
		// and filled with 260 old rows, ten more than the 250-row limit checked below, so the
		// limit is exceeded whatever the server returns.
		Application app = RuntimeEnvironment.getApplication();
		ForumSupport.logout(app);
		MMForumDBHandler db = MMForumDBHandler.getInstance(app);
		db.initDB("default");
		for (int i = 1; i <= 260; i++) {
			db.insertOrUpdatePage(oldRow(i));
		}
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		final MainForumFragment forum = (MainForumFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
		final ListView list = (ListView) forum.getView().findViewById(R.id.page_list);
		// rows() builds every row through the adapter and joins its texts, so this wait ends once
		// a title from the server's feed is rendered, not merely fetched.
		assertTrue("feed shown", AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.rows(list).contains("囤货清单来了");
			}
		}));
		// After the fetch the cache holds exactly 250 rows: the lowest seeded id "1" is gone,
		// while seeded "260" and server article "5001" remain, so trimming removed old rows and
		// kept new ones.
		assertEquals(250, db.getRowCount());
		assertFalse("oldest cached rows dropped", db.findPageIfExists("1"));
		assertTrue("newest kept", db.findPageIfExists("260") && db.findPageIfExists("5001"));
		// The first page has 12 adapter entries; entry 9 is the one carrying the hot-tag cloud,
		// which the next lines rely on.
		assertEquals(12, ForumSupport.adapter(list).getCount());

		// The row is built on demand with getView, so its tag cloud exists without any layout
		// pass; its first chip must open TagDetailActivity with tag_id "12".
		View hotRow = ForumSupport.adapter(list).getView(9, null, list);
		TagCloudView hot = (TagCloudView) hotRow.findViewById(R.id.hot_tag_list);
		assertEquals(View.VISIBLE, hotRow.findViewById(R.id.hot_tags).getVisibility());
		hot.getChildAt(0).performClick();
		Activity tag = AppRunner.next(main);
		tag.finish();
		assertTrue(tag instanceof TagDetailActivity);
		assertEquals("12", tag.getIntent().getStringExtra("tag_id"));

		// onLoadMore is called directly instead of scrolling; the count growing from 12 to 22
		// means one page of ten entries was appended.
		forum.onLoadMore();
		assertTrue("next 10 from the cache", AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.adapter(list).getCount() == 22;
			}
		}));

		// A null active network makes the connectivity shadow report no connection, so the refresh
		// must list the cache; 11 entries that still include the server title show it did.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		forum.onRefresh();
		assertTrue("cache shown offline", AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.adapter(list).getCount() == 11 && ForumSupport.rows(list).contains("囤货清单来了");
			}
		}));

	}

	/** A post's page from the feed; its URL-scheme bridge opens comments, tags, login and close; comments: hot tab, all, write, like. */
	@Test
	public void postPageBridgeAndComments() {
		Application app = RuntimeEnvironment.getApplication();
		// This token must appear as tk in the detail URL and is reused for the server-side like
		// check below.
		ForumSupport.login(app, "f2token");
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		final MainForumFragment forum = (MainForumFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
		final ListView list = (ListView) forum.getView().findViewById(R.id.page_list);
		assertTrue(AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.rows(list).contains("囤货清单来了");
			}
		}));
		View row = null;
		// Starts at position 1 and stops at the first row whose texts contain the title; row is
		// null until the first getView, which the loop condition allows for.
		for (int i = 1; row == null || !AppRunner.texts(row).contains("囤货清单来了"); i++) {
			row = ForumSupport.adapter(list).getView(i, null, list);
		}
		// A click on the post's content opens WebActivity, whose url extra must point at article
		// 5012's detail page with the session token attached.
		row.findViewById(R.id.page_cotent).performClick();
		Activity page = AppRunner.next(main);
		assertTrue(page instanceof WebActivity);
		String url = page.getIntent().getStringExtra("url");
		assertTrue(url, url.startsWith("https://feed.forum.example/detail?a_id=5012"));
		assertTrue(url.contains("tk=f2token"));

		WebView web = ((PullToRefreshAdvanWebView) page.findViewById(R.id.mabbs_webview)).getRefreshableView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The tag link carries the percent-encoded tag name as content; the opened tag page must
		// receive tag_id "15".
		client.shouldOverrideUrlLoading(web, "vsma://tags?tag_id=15&content=%E5%A5%BD%E7%89%A9");
		Activity tag = AppRunner.next(page);
		assertEquals("15", tag.getIntent().getStringExtra("tag_id"));
		// With a session present, the login link reloads the current article, and the reloaded URL
		// must keep a_id=5012 and carry tk=f2token.
		client.shouldOverrideUrlLoading(web, "vsma://login");
		assertTrue("reloaded with the token", shadowOf(web).getLastLoadedUrl().contains("a_id=5012")
				&& shadowOf(web).getLastLoadedUrl().contains("tk=f2token"));

		// The comment link names article 5001 and type all; the list fills asynchronously, hence
		// the null adapter check before counting three comments.
		client.shouldOverrideUrlLoading(web, "vsma://comment?a_id=5001&uid=30001&type=all");
		final Activity comments = AppRunner.next(page);
		assertTrue(comments instanceof MMForumCommentsActivity);
		final ListView cl = (ListView) comments.findViewById(R.id.forum_comments_list);
		assertTrue("all comments", AppRunner.waitFor(comments, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.adapter(cl) != null && ForumSupport.adapter(cl).getCount() == 3;
			}
		}));
		// The hot tab narrows the same list to the two liked comments, the first row starting with
		// its commenter's nickname.
		comments.findViewById(R.id.forum_comments_jing).performClick();
		assertTrue("hot tab: the liked ones", AppRunner.waitFor(comments, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.adapter(cl).getCount() == 2 && ForumSupport.rows(cl).startsWith("豆豆麻麻");
			}
		}));
		// Likes the first hot comment, then polls the server's hot list for article 5001 with the
		// same token until it reports commend_num 3 and is_commend yes.
		View first = ForumSupport.adapter(cl).getView(0, null, cl);
		first.findViewById(R.id.comment_item_bravo).performClick();
		assertTrue("like sent", AppRunner.waitFor(comments, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.get("http://feed.babymall.example/index.php?action=Whisper&do=GetHotListByAid&a_id=5001&tk=f2token")
						.contains("\"commend_num\": \"3\", \"is_commend\": \"yes\"");
			}
		}));
		((EditText) comments.findViewById(R.id.forum_comments_edit)).setText("谢谢分享");
		// Sending posts the typed text; the wait ends when the reloaded list contains it.
		comments.findViewById(R.id.forum_comments_send_btn).performClick();
		assertTrue("comment written and listed", AppRunner.waitFor(comments, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.rows(cl).contains("谢谢分享");
			}
		}));

		// The close link finishes WebActivity at once, as isFinishing shows without waiting.
		client.shouldOverrideUrlLoading(web, "vsma://close");
		assertTrue(page.isFinishing());
	}

	/** The author's own post offers 删除说说, which deletes it on the server; someone else's offers 举报. */
	@Test
	public void ownPostIsDeletedOthersReported() {
		// The post to delete is created directly on the server for f2owner; replaceAll swaps the
		// whole reply for the digits captured after "data", and if nothing matches, aid stays the
		// full reply.
		Application app = RuntimeEnvironment.getApplication();
		ForumSupport.login(app, "f2owner");
		String aid = ForumSupport.get("http://feed.babymall.example/index.php?action=Submit&do=DoPublicArticle&tk=f2owner&content=mine&tags=%5B%5D")
				.replaceAll(".*\"data\": \"(\\d+)\".*", "$1");
		// to_uid is uidOf("f2owner"), the same uid that login stored, so the page sees the viewer
		// as the post's author.
		Intent intent = new Intent(app, WebActivity.class);
		intent.putExtra("url", "https://feed.forum.example/detail?a_id=" + aid);
		intent.putExtra("curId", aid);
		intent.putExtra("to_uid", ForumSupport.uidOf("f2owner"));
		Activity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// The one report button in the more popup changes label and action by ownership: for the
		// author it reads 删除说说 and deletes the post.
		page.findViewById(R.id.mm_forum_more).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		Button report = (Button) menu.getContentView().findViewById(R.id.more_pop_report);
		assertEquals("删除说说", report.getText().toString());
		report.performClick();
		// A final copy of aid for the anonymous Callable; the wait polls the index feed until that
		// a_id no longer appears.
		final String id = aid;
		assertTrue("deleted", AppRunner.waitFor(page, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.get("http://feed.babymall.example/index.php?action=Tag&do=GetArticlesForIndex").indexOf("\"a_id\": \"" + id + "\"") < 0;
			}
		}));

		// Reusing the intent with another author's uid yields a fresh page where the same button
		// opens a report page whose URL names aid as to_id.
		intent.putExtra("to_uid", "30001");
		page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		page.findViewById(R.id.mm_forum_more).performClick();
		menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.more_pop_report).performClick();
		Activity reportPage = AppRunner.next(page);
		assertTrue(reportPage.getIntent().getStringExtra("url").startsWith("https://feed.example/report?type=0&to_id=" + aid));
	}

	/** Photo → crop → labels (brand picker, custom label) → compose → upload and publish; the post is on the server with its picture and label. */
	@Test
	public void postWithImageAndBrandLabel() throws Exception {
		// Choosing Photo must start an ACTION_PICK intent; Robolectric only records it, so the
		// test writes its own 120 by 80 PNG to return as the pick.
		final Application app = RuntimeEnvironment.getApplication();
		ForumSupport.login(app, "f3token");
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		MainForumFragment forum = (MainForumFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
		forum.getView().findViewById(R.id.photo_btn).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
		File picture = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// the tab as it comes back when the app was killed while the album was open
		MainForumFragment back = new MainForumFragment();
		// The old fragment's saved state goes into a new instance, swapped in under the same tag
		// with commitNow so it is attached before the result arrives; only this new instance
		// receives the picture.
		back.setInitialSavedState(main.getSupportFragmentManager().saveFragmentInstanceState(forum));
		main.getSupportFragmentManager().beginTransaction().remove(forum).add(R.id.main_content, back, "tab4").commitNow();
		back.onActivityResult(MainForumFragment.SELECT_PICTURE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Activity crop = AppRunner.next(main);
		crop.findViewById(R.id.ok).performClick();
		Activity edit = AppRunner.next(crop);
		assertTrue(edit instanceof EditPostImgActivity);

		edit.findViewById(R.id.edit_img).performClick();
		PopupWindow labels = shadowOf(app).getLatestPopupWindow();
		labels.getContentView().findViewById(R.id.add_brand_tag).performClick();
		// The picker is built by hand from the recorded intent so that its result can be returned
		// with receiveResult, which pairs it with that intent.
		Intent forBrand = shadowOf(edit).getNextStartedActivity();
		final Activity brands = Robolectric.buildActivity(FillBrandLabelContentActivity.class, forBrand).setup().get();
		final ExpandableListView index = (ExpandableListView) brands.findViewById(R.id.search_list);
		assertTrue("brand index", AppRunner.waitFor(brands, new Callable<Boolean>() {
			public Boolean call() {
				return index.getExpandableListAdapter() != null && index.getExpandableListAdapter().getGroupCount() > 0;
			}
		}));
		// The first brand's name is read before the click; flat position 1 is the row after the
		// first group header, expected to be child (0, 0), and the post must later contain this
		// name.
		String brand = ((SearchManager.BrandData) index.getExpandableListAdapter().getChild(0, 0)).result.getBrandName();
		index.performItemClick(null, 1, 0);
		assertTrue(brands.isFinishing());
		// The picker finishes on selection; its result code and intent are delivered to the edit
		// screen as its returned result.
		shadowOf(edit).receiveResult(forBrand, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		labels.getContentView().findViewById(R.id.add_custom_tag).performClick();
		Intent forCustom = shadowOf(edit).getNextStartedActivity();
		// The custom label follows the same path: typed text, add, finish, result delivered.
		Activity custom = Robolectric.buildActivity(FillCustomLabelContentActivity.class, forCustom).setup().get();
		((EditText) custom.findViewById(R.id.edit)).setText("宝宝最爱");
		custom.findViewById(R.id.add).performClick();
		assertTrue(custom.isFinishing());
		shadowOf(edit).receiveResult(forCustom, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
		labels.getContentView().findViewById(R.id.done).performClick();
		edit.findViewById(R.id.contiue).performClick();
		Activity compose = AppRunner.next(edit);
		assertTrue(compose instanceof PostPageActivity);
		((EditText) compose.findViewById(R.id.add_text)).setText("晒晒新买的");
		// Sending uploads the picture and publishes; the next screen is the post's WebActivity,
		// opened with isShare true.
		compose.findViewById(R.id.send_btn).performClick();
		Activity detail = AppRunner.next(compose);
		assertTrue(detail.getClass().getName(), detail instanceof WebActivity);
		assertTrue(detail.getIntent().getBooleanExtra("isShare", false));
		String feed = ForumSupport.get("http://feed.babymall.example/index.php?action=Tag&do=GetArticlesForIndex");
		// The new post is found by its text and cut up to the next userInfo key, so the checks see
		// only this post's uploaded image path, brand name and custom label.
		int at = feed.indexOf("晒晒新买的");
		assertTrue(feed, at > 0);
		String post = feed.substring(at, feed.indexOf("userInfo", at));
		assertTrue(post, post.contains("img.shop.example/img/forum/up") && post.contains(brand) && post.contains("宝宝最爱"));
	}

	/** A text post without pictures; an empty text is refused and nothing is sent. */
	@Test
	public void textPostAndEmptyTextRefused() {
		Application app = RuntimeEnvironment.getApplication();
		ForumSupport.login(app, "f3text");
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		MainForumFragment forum = (MainForumFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
		forum.getView().findViewById(R.id.photo_btn).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_post_page).performClick();
		Activity text = AppRunner.next(main);
		assertTrue(text instanceof PostPageWithoutImgActivity);
		// An empty send shows the toast and leaves the screen open; the text is then typed and
		// sent again.
		text.findViewById(R.id.send_btn).performClick();
		assertEquals("发布内容为空哦", ShadowToast.getTextOfLatestToast());
		assertFalse(text.isFinishing());
		((EditText) text.findViewById(R.id.add_text)).setText("只有文字的说说");
		text.findViewById(R.id.send_btn).performClick();
		Activity detail = AppRunner.next(text);
		assertTrue(detail instanceof WebActivity);
		// The feed fetched with this user's token must list the text-only post.
		String feed = ForumSupport.get("http://feed.babymall.example/index.php?action=Tag&do=GetArticlesForIndex&tk=f3text");
		assertTrue(feed.contains("只有文字的说说"));
	}

	/** A tag's page lists its posts; follow and unfollow go to the server and flip the label. */
	@Test
	public void tagDetailFollowAndUnfollow() {
		Application app = RuntimeEnvironment.getApplication();
		ForumSupport.login(app, "f4token");
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		MainForumFragment forum = (MainForumFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
		final ListView list = (ListView) forum.getView().findViewById(R.id.page_list);
		assertTrue(AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the full first page of 12, so that entry 9, the hot-tag row, exists
				// before it is built.
				return ForumSupport.adapter(list) != null && ForumSupport.adapter(list).getCount() == 12;
			}
		}));
		View hotRow = ForumSupport.adapter(list).getView(9, null, list);
		((TagCloudView) hotRow.findViewById(R.id.hot_tag_list)).getChildAt(0).performClick();
		final Activity tag = AppRunner.next(main);
		final TextView follow = (TextView) tag.findViewById(R.id.follow);
		// The tag page loads asynchronously; the post count "3" signals it, after which the title
		// and one post's text are checked.
		assertTrue("posts of the tag", AppRunner.waitFor(tag, new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(((TextView) tag.findViewById(R.id.tag_page_num)).getText().toString());
			}
		}));
		assertEquals("晒娃", ((TextView) tag.findViewById(R.id.tag_title)).getText().toString());
		assertTrue(AppRunner.texts(tag.findViewById(R.id.tag_list)).contains("宝宝第一次叫妈妈"));
		assertEquals("关注", follow.getText().toString());
		// Each follow click flips the label once the server answers, and the server's tag page for
		// this token then reports is_follow yes, and after the second click no.
		follow.performClick();
		assertTrue(AppRunner.waitFor(tag, new Callable<Boolean>() {
			public Boolean call() {
				return "已关注".equals(follow.getText().toString());
			}
		}));
		assertTrue(ForumSupport.get("http://feed.babymall.example/index.php?action=Tag&do=GetArticlesByTid&tag_id=12&tk=f4token").contains("\"is_follow\": \"yes\""));
		follow.performClick();
		assertTrue(AppRunner.waitFor(tag, new Callable<Boolean>() {
			public Boolean call() {
				return "关注".equals(follow.getText().toString());
			}
		}));
		assertTrue(ForumSupport.get("http://feed.babymall.example/index.php?action=Tag&do=GetArticlesByTid&tag_id=12&tk=f4token").contains("\"is_follow\": \"no\""));
	}

	/** A user who has not done the guide sees its tip; intro → type → tags, saved on the server; the tip then goes. */
	@Test
	public void introGuideSavesChosenTags() {
		Application app = RuntimeEnvironment.getApplication();
		ForumSupport.login(app, "f6token");
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		final MainForumFragment forum = (MainForumFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
		TextView tip = (TextView) forum.getView().findViewById(R.id.login_tips);
		// For a user without saved guide tags the tip is visible; clicking it opens
		// IntroPageActivity.
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("看看妈咪说怎么玩", tip.getText().toString());
		tip.performClick();
		final IntroPageActivity intro = AppRunner.next(main);
		intro.findViewById(R.id.next).performClick();
		// The wait's result is not checked; the lookup after it needs the second guide fragment to
		// be first in the manager by then.
		AppRunner.waitFor(intro, new Callable<Boolean>() {
			public Boolean call() {
				return intro.getSupportFragmentManager().getFragments().get(0) instanceof SecondGuideFragment;
			}
		});
		intro.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.next).performClick();
		// The third page's tag texts come from the server, so the wait requires the view, the
		// tag_1 view and non-empty text.
		assertTrue("tags of the type", AppRunner.waitFor(intro, new Callable<Boolean>() {
			public Boolean call() {
				View third = intro.getSupportFragmentManager().getFragments().get(0).getView();
				return third != null && third.findViewById(R.id.tag_1) != null
						&& ((TextView) third.findViewById(R.id.tag_1)).getText().length() > 0;
			}
		}));
		View third = intro.getSupportFragmentManager().getFragments().get(0).getView();
		String chosen = ((TextView) third.findViewById(R.id.tag_1)).getText().toString();
		// Next saves the chosen tag; polling CheckIsSetGuideTag until it answers yes confirms the
		// server stored it.
		third.findViewById(R.id.next).performClick();
		assertTrue("guide saved", AppRunner.waitFor(intro, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.get("http://feed.babymall.example/index.php?action=Guide&do=CheckIsSetGuideTag&tk=f6token").contains("yes");
			}
		}));
		// With the tag followed, this user's feed holds the chosen tag and no longer the general
		// feed's title.
		String follows = ForumSupport.get("http://feed.babymall.example/index.php?action=Tag&do=GetArticlesForIndex&tk=f6token");
		assertTrue(chosen + " followed: the feed is filtered to it", follows.contains(chosen) && !follows.contains("囤货清单来了"));
		// The guide then returns to MainActivity, and a refresh of the original forum fragment
		// must hide the tip.
		Activity home = AppRunner.next(intro);
		assertTrue(home instanceof MainActivity);
		forum.onRefresh();
		final TextView shown = tip;
		assertTrue("tip gone", AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return shown.getVisibility() == View.GONE;
			}
		}));
	}
}
