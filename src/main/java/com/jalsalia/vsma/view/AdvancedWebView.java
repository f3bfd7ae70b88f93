/*
 * WebView that keeps its own WebViewClient and WebChromeClient installed and forwards their
 * callbacks to the clients set through setWebViewClient and setWebChromeClient. It also reports
 * page start, finish, errors and download requests to a Listener, and an error since the last page
 * start suppresses the Listener's finish callback. File chooser requests launch a system picker
 * from the Activity given to setListener, and the result arrives only when that Activity forwards
 * onActivityResult here.
 */
package com.jalsalia.vsma.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * WebView 加上页面事件监听（Listener）、下载请求回调和网页选择文件上传。
 * setWebViewClient / setWebChromeClient 设置的客户端仍然收到各自的回调。
 */
public class AdvancedWebView extends WebView {

	public interface Listener {
		void onPageStarted(String url, Bitmap favicon);

		void onPageFinished(String url);

		void onPageError(int errorCode, String description, String failingUrl);

		void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

		void onExternalPageRequest(String url);
	}

	/** 选择上传文件时 startActivityForResult 用的请求码 */
	protected static final int REQUEST_CODE_FILE_PICKER = 51426;

	/**
	 * Weakly held so this view does not keep a finished Activity alive.
	 */
	protected WeakReference<Activity> mActivity;
	protected Listener mListener;
	protected WebViewClient mCustomWebViewClient;
	protected WebChromeClient mCustomWebChromeClient;
	/**
	 * Pending answer for the page's file chooser; set when a picker is launched and cleared once
	 * answered.
	 */
	protected ValueCallback<Uri[]> mFileUploadCallback;
	/**
	 * Set by onReceivedError and reset at each page start.
	 */
	private boolean mPageError;

	public AdvancedWebView(Context context) {
		super(context);
		init();
	}

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdvancedWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setListener(Activity activity, Listener listener) {
		mActivity = activity == null ? null : new WeakReference<Activity>(activity);
		mListener = listener;
	}

	/**
	 * Only stores the client; the wrapper installed in init stays the real client and forwards to
	 * it.
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		mCustomWebViewClient = client;
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		mCustomWebChromeClient = client;
	}

	/**
	 * 把 Activity 的 onActivityResult 转进来，完成网页上的文件选择。
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Ignores results for other request codes, and results that arrive when no chooser is
		// waiting.
		if (requestCode != REQUEST_CODE_FILE_PICKER || mFileUploadCallback == null) {
			return;
		}
		Uri[] result = null;
		// Only the single file from getData is returned; a cancel or an empty result sends null,
		// meaning nothing was chosen.
		if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
			result = new Uri[] { intent.getData() };
		}
		mFileUploadCallback.onReceiveValue(result);
		// Cleared so the same callback is not answered twice.
		mFileUploadCallback = null;
	}

	/**
	 * 用系统下载管理器把 fromUrl 下载到公共下载目录下的 toFilename。
	 *
	 * @return 是否已交给下载管理器
	 */
	public static boolean handleDownload(Context context, String fromUrl, String toFilename) {
		// The request is built before the manager is looked up; false means no DownloadManager
		// service was available.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fromUrl));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toFilename);
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null) {
			return false;
		}
		dm.enqueue(request);
		return true;
	}

	private void init() {
		// super is called because the overriding setters only store a client and would never
		// install these wrappers.
		super.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Without a custom client, false lets the WebView load the URL itself.
				if (mCustomWebViewClient != null) {
					return mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mPageError = false;
				if (mListener != null) {
					mListener.onPageStarted(url, favicon);
				}
				if (mCustomWebViewClient != null) {
					mCustomWebViewClient.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// A load that reported an error does not reach the Listener's onPageFinished; the
				// custom client still receives the call.
				if (mListener != null && !mPageError) {
					mListener.onPageFinished(url);
				}
				if (mCustomWebViewClient != null) {
					mCustomWebViewClient.onPageFinished(view, url);
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mPageError = true;
				if (mListener != null) {
					mListener.onPageError(errorCode, description, failingUrl);
				}
				if (mCustomWebViewClient != null) {
					mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// With no custom client, the platform's default handling of the SSL error applies.
				if (mCustomWebViewClient != null) {
					mCustomWebViewClient.onReceivedSslError(view, handler, error);
				} else {
					super.onReceivedSslError(view, handler, error);
				}
			}
		});

		super.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (mCustomWebChromeClient != null) {
					mCustomWebChromeClient.onProgressChanged(view, newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (mCustomWebChromeClient != null) {
					mCustomWebChromeClient.onReceivedTitle(view, title);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				if (mCustomWebChromeClient != null) {
					return mCustomWebChromeClient.onJsAlert(view, url, message, result);
				}
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				if (mCustomWebChromeClient != null) {
					return mCustomWebChromeClient.onJsConfirm(view, url, message, result);
				}
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				if (mCustomWebChromeClient != null) {
					return mCustomWebChromeClient.onJsPrompt(view, url, message, defaultValue, result);
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Without a live Activity the picker cannot be shown, and returning false tells
				// WebView the request was not taken.
				Activity activity = mActivity == null ? null : mActivity.get();
				if (activity == null) {
					return false;
				}
				// Answers any earlier pending request with null before replacing it, so that page
				// is not left waiting.
				if (mFileUploadCallback != null) {
					mFileUploadCallback.onReceiveValue(null);
				}
				mFileUploadCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				activity.startActivityForResult(Intent.createChooser(i, "选择文件"), REQUEST_CODE_FILE_PICKER);
				// true promises that the callback will be answered later through onActivityResult.
				return true;
			}
		});

		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Download requests are only reported to the Listener, which decides what to do,
				// for example by calling handleDownload.
				if (mListener != null) {
					mListener.onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
				}
			}
		});
	}
}
