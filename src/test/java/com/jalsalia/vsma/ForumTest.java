package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalsalia.vsma.data.DBHandler.MMForumDBHandler;
import com.jalsalia.vsma.data.model.page.ArticleInfo;
import com.jalsalia.vsma.data.model.page.Datum;
import com.jalsalia.vsma.data.model.page.UserInfo_;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.newmmforum.MMForumCommentsActivity;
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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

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

	/** F1: the forum tab lists the server's posts, caches them (250 rows, oldest dropped), shows the cache offline, pages and filters by tag. */
	@Test
	public void feedIsCachedShownOfflineAndFilteredByTag() {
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
		assertTrue("feed shown", AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.rows(list).contains("囤货清单来了");
			}
		}));
		assertEquals(250, db.getRowCount());
		assertFalse("oldest cached rows dropped", db.findPageIfExists("1"));
		assertTrue("newest kept", db.findPageIfExists("260") && db.findPageIfExists("5001"));
		assertEquals(12, ForumSupport.adapter(list).getCount());

		View hotRow = ForumSupport.adapter(list).getView(9, null, list);
		TagCloudView hot = (TagCloudView) hotRow.findViewById(R.id.hot_tag_list);
		assertEquals(View.VISIBLE, hotRow.findViewById(R.id.hot_tags).getVisibility());
		hot.getChildAt(0).performClick();
		Activity tag = AppRunner.next(main);
		tag.finish();
		assertTrue(tag instanceof TagDetailActivity);
		assertEquals("12", tag.getIntent().getStringExtra("tag_id"));

		forum.onLoadMore();
		assertTrue("next 10 from the cache", AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.adapter(list).getCount() == 22;
			}
		}));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		forum.onRefresh();
		assertTrue("cache shown offline", AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.adapter(list).getCount() == 11 && ForumSupport.rows(list).contains("囤货清单来了");
			}
		}));

	}

	/** F2: a post's page from the feed; its URL-scheme bridge opens comments, tags, login and close; comments: hot tab, all, write, like. */
	@Test
	public void postPageBridgeAndComments() {
		Application app = RuntimeEnvironment.getApplication();
		ForumSupport.login(app, "f2token");
		MainActivity main = ForumSupport.main(MainActivity.TAB_FORUM);
		final MainForumFragment forum = (MainForumFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
		final ListView list = (ListView) forum.getView().findViewById(R.id.page_list);
		assertTrue(AppRunner.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.rows(list).contains("囤货清单来了");
			}
		}));
		View row = ForumSupport.adapter(list).getView(1, null, list);
		row.findViewById(R.id.page_cotent).performClick();
		Activity page = AppRunner.next(main);
		assertTrue(page instanceof WebActivity);
		String url = page.getIntent().getStringExtra("url");
		assertTrue(url, url.startsWith("http://feed.forum.example/detail?a_id=5012") || url.contains("a_id=5012"));
		assertTrue(url.contains("tk=f2token"));

		WebView web = ((PullToRefreshAdvanWebView) page.findViewById(R.id.mabbs_webview)).getRefreshableView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "vsma://tags?tag_id=15&content=%E5%A5%BD%E7%89%A9");
		Activity tag = AppRunner.next(page);
		assertEquals("15", tag.getIntent().getStringExtra("tag_id"));
		client.shouldOverrideUrlLoading(web, "vsma://login");
		assertTrue("reloaded with the token", shadowOf(web).getLastLoadedUrl().contains("a_id=5012")
				&& shadowOf(web).getLastLoadedUrl().contains("tk=f2token"));

		client.shouldOverrideUrlLoading(web, "vsma://comment?a_id=5001&uid=30001&type=all");
		final Activity comments = AppRunner.next(page);
		assertTrue(comments instanceof MMForumCommentsActivity);
		final ListView cl = (ListView) comments.findViewById(R.id.forum_comments_list);
		assertTrue("all comments", AppRunner.waitFor(comments, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.adapter(cl) != null && ForumSupport.adapter(cl).getCount() == 3;
			}
		}));
		comments.findViewById(R.id.forum_comments_jing).performClick();
		assertTrue("hot tab: the liked ones", AppRunner.waitFor(comments, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.adapter(cl).getCount() == 2 && ForumSupport.rows(cl).startsWith("豆豆麻麻");
			}
		}));
		View first = ForumSupport.adapter(cl).getView(0, null, cl);
		first.findViewById(R.id.comment_item_bravo).performClick();
		assertTrue("like sent", AppRunner.waitFor(comments, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.get("http://feed.babymall.example/index.php?action=Whisper&do=GetHotListByAid&a_id=5001&tk=f2token")
						.contains("\"commend_num\": \"3\", \"is_commend\": \"yes\"");
			}
		}));
		((EditText) comments.findViewById(R.id.forum_comments_edit)).setText("谢谢分享");
		comments.findViewById(R.id.forum_comments_send_btn).performClick();
		assertTrue("comment written and listed", AppRunner.waitFor(comments, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.rows(cl).contains("谢谢分享");
			}
		}));

		client.shouldOverrideUrlLoading(web, "vsma://close");
		assertTrue(page.isFinishing());
	}

	/** F2: the author's own post offers 删除说说, which deletes it on the server; someone else's offers 举报. */
	@Test
	public void ownPostIsDeletedOthersReported() {
		Application app = RuntimeEnvironment.getApplication();
		ForumSupport.login(app, "f2owner");
		String aid = ForumSupport.get("http://feed.babymall.example/index.php?action=Submit&do=DoPublicArticle&tk=f2owner&content=mine&tags=%5B%5D")
				.replaceAll(".*\"data\": \"(\\d+)\".*", "$1");
		Intent intent = new Intent(app, WebActivity.class);
		intent.putExtra("url", "http://feed.forum.example/detail?a_id=" + aid);
		intent.putExtra("curId", aid);
		intent.putExtra("to_uid", ForumSupport.uidOf("f2owner"));
		Activity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		page.findViewById(R.id.mm_forum_more).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		Button report = (Button) menu.getContentView().findViewById(R.id.more_pop_report);
		assertEquals("删除说说", report.getText().toString());
		report.performClick();
		final String id = aid;
		assertTrue("deleted", AppRunner.waitFor(page, new Callable<Boolean>() {
			public Boolean call() {
				return ForumSupport.get("http://feed.babymall.example/index.php?action=Tag&do=GetArticlesForIndex").indexOf("\"a_id\": \"" + id + "\"") < 0;
			}
		}));

		intent.putExtra("to_uid", "30001");
		page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		page.findViewById(R.id.mm_forum_more).performClick();
		menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.more_pop_report).performClick();
		Activity reportPage = AppRunner.next(page);
		assertTrue(reportPage.getIntent().getStringExtra("url").startsWith("http://feed.example/report?type=0&to_id=" + aid));
	}
}
