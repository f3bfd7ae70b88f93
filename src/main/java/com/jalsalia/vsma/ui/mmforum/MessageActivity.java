/*
 * Hosts the forum reply page as a web view whose loading, failure view, back button and navigation
 * are handed to a CommonUtil built in onCreate. The activity only wires views, sets CommonUtil's
 * options and passes it the launching intent. Back presses go to CommonUtil.goBack, downloads are
 * named from the URL, and activity results are forwarded to the web view.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.newmmforum.MainForumFragment;
import com.jalsalia.vsma.view.AdvancedWebView;

/** 
 * 回帖页面
 * @FileName:MessageActivity.java
 */
public class MessageActivity extends BaseActivity implements
		AdvancedWebView.Listener {

	private static final String LOG_TAG = "MessageActivity";

	private AdvancedWebView mWebView;

	private View loadFail;
	private View loadFailButton;
	private CommonUtil commonUtil;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		loadFail = findViewById(R.id.load_fail);
		loadFailButton = loadFail.findViewById(R.id.failed_refresh);
		back = (ImageView) findViewById(R.id.back);
		this.mWebView = (AdvancedWebView) findViewById(R.id.webview);
		// Registers this activity for the web view's page, download and external-request callbacks
		// below.
		mWebView.setListener(this, this);
		commonUtil = new CommonUtil(mWebView, (BaseActivity) this, back,
				loadFail, loadFailButton, "layout_inflater", "");
		commonUtil.setAutoJump(true);
		commonUtil.setFrom("MessageActivity");
		commonUtil.setBackIndex(true);
		commonUtil.setBackClassz(MainForumFragment.class);
		commonUtil.setGoClassz(DetailActivity.class);
		// Called last so every option set above is in place before the intent is processed.
		commonUtil.execute(getIntent());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are passed to CommonUtil.goBack; super.onKeyDown is never called and false
		// is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			commonUtil.goBack();
		}
		
		return false;

	}
	
	@Override
	public void onPageStarted(String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(String url) {

	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onDownloadRequested(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		if (mWebView != null) {

			// Used only when url is null; otherwise the text after the last slash is the name,
			// e.g. a/b/app.apk gives app.apk, and a url with no slash is kept whole because
			// lastIndexOf returns -1.
			String filename = "tem.apk";

			if (url != null)
				filename = url.substring(url.lastIndexOf("/") + 1);

			AdvancedWebView.handleDownload(this, url, filename);
		}
	}

	@Override
	public void onExternalPageRequest(String url) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result is passed on to the web view as well.
		if (mWebView != null) {
			mWebView.onActivityResult(requestCode, resultCode, intent);
		}
	}

}
