/*
 * Shows one forum web page in a pull-to-refresh web view, with the page loaded from the launching
 * intent and the title and share button set from that intent's extras. A single WebHandlerUtil
 * drives the page. It reports title changes to the header, handles sharing and activity results,
 * and runs the Yuer picture upload when an upload_pic broadcast arrives. When the intent carries
 * an isMsg extra, the screen is tracked as a TCAgent page from onCreate until onDestroy.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.AdvancedWebView;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshAdvanWebView;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshBase;

public class MabbsWebActivity extends BaseActivity implements View.OnClickListener {
	private Context mCotext;
	private TextView mTitleTx;
	private PullToRefreshAdvanWebView mWebView;
	private ReceiveBroadCast mBroadCast;
	private WebHandlerUtil mWebHandlerUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCotext = this;
		setContentView(R.layout.activity_mabbs_layout);
		mBroadCast = new ReceiveBroadCast();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("upload_pic");
		// The receiver is registered before initView creates mWebHandlerUtil, which is why
		// onReceive checks the handler for null.
		getActivity().registerReceiver(mBroadCast, intentfilter);
		if (getIntent().hasExtra("isMsg")) {
			// Records that the TCAgent page was started, so onDestroy ends it only in that case.
			isMsg = true;
			TCAgent.onPageStart(getActivity(), "消息列表");
		}
		initView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		mTitleTx = (TextView) findViewById(R.id.mabbs_web_title);
		// A non-empty title from the intent is shown at once; any later non-empty title from
		// TitleChange replaces it.
		if (getIntent().hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				mTitleTx.setText(title);
			}
		}

		View shareButton = findViewById(R.id.mm_forum_more);
		if (getIntent().hasExtra("share")) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(this);
		} else {
			// INVISIBLE, unlike GONE, still takes up layout space, so the header keeps the same
			// layout when sharing is off.
			shareButton.setVisibility(View.INVISIBLE);
		}

		mWebView = (PullToRefreshAdvanWebView) findViewById(R.id.mabbs_webview);
		mWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AdvancedWebView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {
				// The reload is only requested; both pull indicators are closed straight away.
				mWebHandlerUtil.reload();
				mWebView.onPullDownRefreshComplete();
				mWebView.onPullUpRefreshComplete();
			}
		});
		findViewById(R.id.back).setOnClickListener(this);
		mWebHandlerUtil = new WebHandlerUtil(mCotext, mWebView.getRefreshableView());
		mWebHandlerUtil.loadUrl(getIntent());
		mWebHandlerUtil.setTextChangeListener(new WebHandlerUtil.TitleChangeListener() {

			@Override
			public void TitleChange(String title) {
				if (!TextUtils.isEmpty(title)) {
					mTitleTx.setText(title);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		if (view.getId() == R.id.back) {
			finish();
		}
		if (view.getId() == R.id.mm_forum_more) {
			if (mWebHandlerUtil != null) {
				mWebHandlerUtil.showShare(null);
			}
		}

	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mWebHandlerUtil != null) {
				// Only upload_pic is in the filter; the handler check drops broadcasts that arrive
				// before initView has created it.
				if (action.equals("upload_pic")) {
					mWebHandlerUtil.uploadYuerPic();
				}

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the handler, whatever its request code.
		if (mWebHandlerUtil != null) {
			mWebHandlerUtil.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, and closes the TCAgent message-list page only
		// if onCreate opened it.
		if (mBroadCast != null) {
			getActivity().unregisterReceiver(mBroadCast);
		}
		if (isMsg) {
			TCAgent.onPageEnd(getActivity(), "消息列表");
		}
		super.onDestroy();
	}
	// 是否消息列表
	private boolean isMsg;

}
