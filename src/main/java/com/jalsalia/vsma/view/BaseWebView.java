/*
 * WebView preset with JavaScript and DOM storage that loads every clicked link inside itself. It
 * mirrors load progress on an optional bound ProgressBar and hides the bar once loading reaches
 * 100.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 应用内网页：开启 JavaScript，链接在本视图内打开，加载进度显示在 bindProgressBar 绑定的进度条上。
 */
public class BaseWebView extends WebView {

	private ProgressBar mProgressBar;

	public BaseWebView(Context context) {
		super(context);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this view.
				view.loadUrl(url);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Before bindProgressBar, or after binding null, progress is ignored.
				if (mProgressBar == null) {
					return;
				}
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void bindProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
		if (mProgressBar != null) {
			// 100 matches the 0 to 100 range that onProgressChanged reports.
			mProgressBar.setMax(100);
		}
	}
}
