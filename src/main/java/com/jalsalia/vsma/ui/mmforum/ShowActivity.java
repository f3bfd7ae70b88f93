/*
 * Shows a comment's details in the reply page's web-view layout, with the send bar made visible
 * and the title set, and hands loading and navigation to a CommonUtil. The EditText and send
 * button are given to CommonUtil together with the in-show flag. The back target depends on the
 * launching intent's from extra. Key, download and result handling match the reply page.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.AdvancedWebView;

/** 
 * @description 评论详情
 * @FileName:ShowActivity.java
 */
public class ShowActivity extends BaseActivity implements
		AdvancedWebView.Listener {

	private static final String LOG_TAG = "MessageActivity";

	private AdvancedWebView mWebView;
	private View loadFail;
	private View loadFailButton;
	private CommonUtil commonUtil;
	private ImageView back;
	private LinearLayout mSendContainer;
	private EditText mSendContent;
	private Button mSendBtn;
	private UserToken userToken = null;
	private TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the reply page's layout, so the send container and title view below come from it.
		setContentView(R.layout.activity_message);

		loadFail = findViewById(R.id.load_fail);
		loadFailButton = loadFail.findViewById(R.id.failed_refresh);
		
		mSendContainer = (LinearLayout) this.findViewById(R.id.send_container);
		mSendContainer.setVisibility(View.VISIBLE);
		
		mSendContent = (EditText) this.findViewById(R.id.send_content);
		mSendBtn = (Button) this.findViewById(R.id.send_btn);
		mTitleView=(TextView)findViewById(R.id.message_title);
		mTitleView.setText("评论详情");
		
		back = (ImageView) findViewById(R.id.back);
		this.mWebView = (AdvancedWebView) findViewById(R.id.webview);
		mWebView.setListener(this, this);
		commonUtil = new CommonUtil(mWebView, (BaseActivity) this, back,
				loadFail, loadFailButton, "layout_inflater", "");
		commonUtil.setAutoJump(true);
		
		commonUtil.setIsInshow(true);
		commonUtil.setSendBtn(mSendBtn);
		commonUtil.setmSendContent(mSendContent);

		// The null check comes first so a missing extra selects DetailActivity instead of
		// throwing; only an exact from value of MessageActivity leads back there.
		if (getIntent().getStringExtra("from") != null
				&& getIntent().getStringExtra("from").equals("MessageActivity")) {
			commonUtil.setBackClassz(MessageActivity.class);
		} else {
			commonUtil.setBackClassz(DetailActivity.class);
		}
		// Unlike the reply page, no forward target is given.
		commonUtil.setGoClassz(null);
		// Runs after all setters so the send controls and back class are known when the intent is
		// handled.
		commonUtil.execute(getIntent());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is delegated to CommonUtil; false is returned for every key.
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

			// Used only for a null url; otherwise the name is the text after the last slash, or
			// the whole url if it has none.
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
		// Results also go to the web view.
		if (mWebView != null) {
			mWebView.onActivityResult(requestCode, resultCode, intent);
		}
	}

}
