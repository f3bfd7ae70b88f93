/*
 * Lets the user pick a forum activity from a web page. onCreate loads the list page with the
 * common parameters added by WebHandlerUtil, and the WebViewClient keeps every link inside this
 * WebView. A link containing the choose-action prefix is not loaded: chooseAct parses its query
 * with UrlParser, decodes title, hd_type and hd_id into the title, type and id extras, then sets
 * RESULT_OK and closes.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.AdvancedWebView;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshAdvanWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Picks the forum activity a shared photo joins (EditShareImgActivity, request 1002). Shows the
 * activity list page; the page's "vsma://mami.mode/action?type&hd_id&hd_type&title" link of an
 * activity returns its title, type (hd_type) and id (hd_id) with RESULT_OK.
 */
public class MabbsActListActivity extends BaseActivity implements View.OnClickListener {

	private static final String ACT_LIST_URL = "https://bbs.parentforum.example/?bfrom=android";
	/**
	 * Matched anywhere in a link by indexOf, so any URL containing this text counts as a choice.
	 */
	private static final String TAGS_CHOOSE_ACT = "vsma://mami.mode/action?type";

	private AdvancedWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mabbs_layout);
		((TextView) findViewById(R.id.mabbs_web_title)).setText("选择活动");
		findViewById(R.id.mm_forum_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.back).setOnClickListener(this);

		mWebView = ((PullToRefreshAdvanWebView) findViewById(R.id.mabbs_webview)).getRefreshableView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf(TAGS_CHOOSE_ACT) != -1) {
					chooseAct(url);
				} else {
					view.loadUrl(url);
				}
				// Returning true after loading the url here keeps navigation in this WebView
				// instead of an outside browser.
				return true;
			}
		});
		mWebView.loadUrl(WebHandlerUtil.addNormalParam(ACT_LIST_URL, this));
	}

	private void chooseAct(String url) {
		Map<String, String> map = UrlParser.URLRequest(url);
		Intent data = new Intent();
		data.putExtra("title", decode(map.get("title")));
		data.putExtra("type", decode(map.get("hd_type")));
		data.putExtra("id", decode(map.get("hd_id")));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * A missing key stays null, so its extra is null too; URLDecoder also turns + into a space.
	 */
	private static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

}
