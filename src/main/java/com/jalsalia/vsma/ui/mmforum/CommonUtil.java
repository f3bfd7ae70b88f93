/*
 * Wraps one AdvancedWebView for an old-forum screen and owns its navigation. execute loads the
 * first page with the user's credentials appended. After that, every link the page follows passes
 * through handleUrl, which logs in, records a share link, loads or opens forum pages, or hands
 * other links to the ad handler. Replies typed in the box go to the reply endpoint on a worker
 * thread; on show pages they are collected and returned to the caller by goBack.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.product.ShareAgentActivity;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.AdvancedWebView;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Drives the WebView of the old forum pages (DetailActivity, MessageActivity, ShowActivity): loads
 * the page with the user's credentials, handles the links the page emits (login://security,
 * share://, forum pages), the reply box, the load-fail view and going back.
 */
public class CommonUtil implements View.OnClickListener {

	/** Host of the old forum's mammy pages; callers append "/?m=mammy&w=...". */
	public static final String ACCESS_URL = "http://mabbs.shop-forum.example";

	/**
	 * Matched anywhere in a link; when found, the login flow runs instead of loading the link.
	 */
	private static final String TAGS_LOGIN = "login://security";
	/**
	 * A link containing this is not loaded; it is kept for getShare to parse.
	 */
	private static final String TAGS_SHARE = "share://";
	/** A comment's detail page, shown by ShowActivity. */
	private static final String TAGS_SHOW = "w=show";
	/**
	 * Path appended to ACCESS_URL to form the endpoint that doReply sends replies to.
	 */
	private static final String TAGS_REPLY = "/?m=mammy&w=doReply";

	/** Request code of ShowActivity; its result carries the replies made there. */
	public static final int REQUEST_SHOW = 21;

	private AdvancedWebView mWebView;
	private BaseActivity mActivity;
	private ImageView mBack;
	private View mLoadFail;
	private View mRetry;
	private String mDefaultUrl;

	/**
	 * When true, forum links open in a new screen through jump instead of loading in place;
	 * handleUrl holds the exact condition.
	 */
	private boolean isAutoJump;
	private String mFrom;
	/**
	 * isBackIndex and mBackClassz matter only in goBack, and only when this screen is the task
	 * root.
	 */
	private boolean isBackIndex;
	private Class mBackClassz;
	private Class mGoClassz;
	private boolean isInshow;
	private boolean isFromWap;
	private String mWapUrl;
	private Button mSendBtn;
	private EditText mSendContent;

	/**
	 * Credentials appended to forum urls; taken from the intent or the logged-in account, and
	 * replaced after a login or a reply's login check.
	 */
	private UserToken mUserToken;
	/**
	 * Only execute and handleUrl set this; doReply and getShare read the page's _tid and r_id from
	 * it.
	 */
	private String mCurUrl;
	private String mShareUrl;
	/**
	 * Set on a load error and cleared only by retry, so a later onPageFinished does not hide the
	 * fail view.
	 */
	private boolean hasPageError;
	/** Replies sent on a show page; handed back to the caller when the page closes. */
	private ArrayList<WhisperItem> mWhisperList = new ArrayList<WhisperItem>();

	public CommonUtil(AdvancedWebView webView, BaseActivity activity, ImageView back, View loadFail,
			View retry, String inflaterService, String defaultUrl) {
		this.mWebView = webView;
		this.mActivity = activity;
		this.mBack = back;
		this.mLoadFail = loadFail;
		this.mRetry = retry;
		this.mDefaultUrl = defaultUrl;

		// Script must run, since the page is driven through javascript: calls such as getShare,
		// fill and changeWhisperList.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mChromeClient);

		if (mBack != null) {
			mBack.setOnClickListener(this);
		}
		if (mRetry != null) {
			mRetry.setOnClickListener(this);
		}
	}

	public void setAutoJump(boolean isAutoJump) {
		this.isAutoJump = isAutoJump;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}

	public void setBackIndex(boolean isBackIndex) {
		this.isBackIndex = isBackIndex;
	}

	public void setBackClassz(Class backClassz) {
		this.mBackClassz = backClassz;
	}

	public void setGoClassz(Class goClassz) {
		this.mGoClassz = goClassz;
	}

	public void setIsInshow(boolean isInshow) {
		this.isInshow = isInshow;
	}

	public void setFromWap(boolean isFromWap, String url) {
		this.isFromWap = isFromWap;
		this.mWapUrl = url;
	}

	public void setSendBtn(Button sendBtn) {
		this.mSendBtn = sendBtn;
		mSendBtn.setOnClickListener(this);
	}

	public void setmSendContent(EditText sendContent) {
		this.mSendContent = sendContent;
	}

	/**
	 * Loads the page named by the intent: the wap url given by setFromWap, else the "dumpUrl" or
	 * "url" extra, else the default url. Cookies and the userToken extra are taken over.
	 */
	public void execute(Intent intent) {
		Bundle bundle = intent.getExtras();
		// Cookies are set before the first load so the initial request already carries those that
		// jump passed along; createInstance must come before CookieSyncManager.getInstance.
		if (intent.hasExtra("cookies")) {
			CookieSyncManager.createInstance(mActivity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(intent.getStringExtra("cookieUrl"), intent.getStringExtra("cookies"));
			CookieSyncManager.getInstance().sync();
		}
		// A token passed in by the opening screen takes precedence over the current account; with
		// neither, no credentials are appended.
		if (bundle != null && bundle.getSerializable("userToken") != null) {
			mUserToken = (UserToken) bundle.getSerializable("userToken");
		} else if (AccountHelper.getInstance().isLogin(mActivity)) {
			AccountHelper.UserInfo user = AccountHelper.getInstance().getUserInfo();
			mUserToken = new UserToken(user.userToken, user.userSecret, user.userId,
					BaseApplication.getInstance().fullProvince);
		}

		String url;
		// Precedence is wap url, dumpUrl, url, default url, then the message page; an intent with
		// both dumpUrl and url loads dumpUrl.
		if (isFromWap) {
			url = mWapUrl;
		} else if (intent.getStringExtra("dumpUrl") != null) {
			url = intent.getStringExtra("dumpUrl");
		} else if (intent.getStringExtra("url") != null) {
			url = intent.getStringExtra("url");
		} else if (!TextUtils.isEmpty(mDefaultUrl)) {
			url = mDefaultUrl;
		} else {
			url = ACCESS_URL + "/?m=mammy&w=message";
		}
		mCurUrl = addUserParam(url);
		mWebView.loadUrl(mCurUrl);
	}

	/** Adds token, uid and userSecret of the logged-in user to url. */
	private String addUserParam(String url) {
		// Skips when there is no token or the url already has one, so calling this twice never
		// doubles the parameters; the check is a plain substring match on "token=".
		if (mUserToken == null || TextUtils.isEmpty(mUserToken.getToken()) || url.indexOf("token=") != -1) {
			return url;
		}
		StringBuilder builder = new StringBuilder(url);
		// "/?m=mammy&w=message" already has a query, so "&token=...&uid=...&userSecret=..." is
		// appended; a url without "?" gets "?token=..." instead.
		builder.append(url.indexOf("?") != -1 ? "&" : "?");
		try {
			builder.append("token=").append(URLEncoder.encode(mUserToken.getToken(), "utf-8"));
			builder.append("&uid=").append(URLEncoder.encode(String.valueOf(mUserToken.getUserid()), "utf-8"));
			builder.append("&userSecret=").append(URLEncoder.encode(String.valueOf(mUserToken.getUserSecret()), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		return builder.toString();
	}

	/**
	 * One step back in the page history; on the first page the screen closes. A show page hands
	 * its replies back; a screen opened on its own (push, link) goes to the main screen when its
	 * back target is the index.
	 */
	public void goBack() {
		// Page history is used up first; the screen only closes once the web view has nowhere to
		// go back to.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		if (isInshow && mWhisperList.size() > 0) {
			// The result is set before finish so that the caller's onActivityResult for
			// REQUEST_SHOW receives the replies.
			Intent data = new Intent();
			data.putExtra("data", mWhisperList);
			mActivity.setResult(Activity.RESULT_OK, data);
		}
		if (mActivity.isTaskRoot()) {
			// Home is chosen when asked for, when no back class is set, or when the class is not
			// an Activity; otherwise that class is started.
			if (isBackIndex || mBackClassz == null || !Activity.class.isAssignableFrom(mBackClassz)) {
				ActivityHelper.goToHome(mActivity);
			} else {
				mActivity.startActivity(new Intent(mActivity, mBackClassz));
			}
		}
		mActivity.finish();
	}

	/** The share payload the page announced with share://, or null before it did. */
	public ShareAgentActivity.MabbsSharer getShare() {
		if (mShareUrl == null) {
			return null;
		}
		Map<String, String> map = UrlParser.URLRequest(mShareUrl);
		ShareAgentActivity.MabbsSharer sharer = new ShareAgentActivity.MabbsSharer();
		// tid falls back from the share link's tid to the current page's _tid, then to an empty
		// string, so it is never null.
		sharer.tid = decode(map.get("tid"));
		if (sharer.tid == null) {
			sharer.tid = decode(UrlParser.URLRequest(mCurUrl).get("_tid"));
		}
		if (sharer.tid == null) {
			sharer.tid = "";
		}
		sharer.title = decode(map.get("share_title"));
		sharer.url = decode(map.get("url"));
		sharer.image = decode(map.get("img"));
		String desc = decode(map.get("share_desc"));
		sharer.content = TextUtils.isEmpty(desc) ? "妈咪说" : desc;
		return sharer;
	}

	private static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, "utf-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** Passes the replies made on a show page to this page's script. */
	public void changeWhisperList(ArrayList<WhisperItem> list) {
		// Gson turns the list into a JSON array literal placed straight into the call, as in
		// changeWhisperList([{...}]), so the page must define that function.
		mWebView.loadUrl("javascript:changeWhisperList(" + new Gson().toJson(list) + ")");
	}

	public void onDestroy() {
		mWebView.stopLoading();
		mWebView.setWebChromeClient(null);
		mWhisperList.clear();
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			goBack();
		} else if (v == mRetry) {
			// The flag is cleared before reload so onPageFinished can hide the fail view again.
			hasPageError = false;
			mLoadFail.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.reload();
		} else if (v == mSendBtn) {
			send();
		}
	}

	private void send() {
		final String msg = mSendContent == null ? "" : mSendContent.getText().toString().trim();
		if (TextUtils.isEmpty(msg)) {
			Toast.makeText(mActivity, "请输入回复内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The reply waits for a login check; if the user does not log in, nothing is sent.
		AccountHelper.getInstance().checkLogin(mActivity, new AccountHelper.AccountCallback() {
			@Override
			public void UserInfo(boolean isLogin, AccountHelper.UserInfo info) {
				if (!isLogin) {
					return;
				}
				mUserToken = new UserToken(info.userToken, info.userSecret, info.userId,
						BaseApplication.getInstance().fullProvince);
				doReply(msg);
			}
		});
	}

	/** Sends the reply off the main thread; success clears the box and reloads the page. */
	private void doReply(final String msg) {
		// The page params and the token are captured on the main thread, so a later page change or
		// login does not alter this request.
		final Map<String, String> page = UrlParser.URLRequest(mCurUrl);
		final UserToken token = mUserToken;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tid = page.get("_tid") != null ? page.get("_tid") : "";
				String rid = page.get("r_id") != null ? page.get("r_id") : "";
				// A blocking network call, which Android does not allow on the main thread; a null
				// result counts as a failure in parseReply.
				String result = CustomHttpClient.getFromWebByHttpClient(mActivity, ACCESS_URL + TAGS_REPLY,
						new BasicNameValuePair("token", token.getToken()),
						new BasicNameValuePair("userSecret", token.getUserSecret()),
						new BasicNameValuePair("userid", token.getUserid()),
						new BasicNameValuePair("_tid", decode(tid)),
						new BasicNameValuePair("r_id", decode(rid)),
						new BasicNameValuePair("msg", msg));
				final WhisperItem item = parseReply(result, msg, decode(rid));
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (item == null) {
							Toast.makeText(mActivity, "回复失败，请重试", Toast.LENGTH_SHORT).show();
							return;
						}
						mSendContent.setText("");
						InputMethodManager imm = (InputMethodManager) mActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mSendContent.getWindowToken(), 0);
						Toast.makeText(mActivity, "回复成功", Toast.LENGTH_SHORT).show();
						if (isInshow) {
							mWhisperList.add(item);
						}
						mWebView.reload();
					}
				});
			}
		}).start();
	}

	/** The answer is {code:"200", data:{r_id, r_user, r_to_user, afterid}}; anything else is a failure. */
	private WhisperItem parseReply(String result, String msg, String rid) {
		if (result == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			// optString turns a numeric code into text too, so both "200" and 200 pass.
			if (!"200".equals(json.optString("code"))) {
				return null;
			}
			JSONObject data = json.optJSONObject("data");
			WhisperItem item = new WhisperItem();
			item.setR_msg(msg);
			item.setWriterid(mUserToken.getUserid());
			// r_id falls back to the id the reply was sent for when data, or its r_id, is missing.
			item.setR_id(data != null ? data.optString("r_id", rid) : rid);
			if (data != null) {
				item.setR_user(data.optString("r_user"));
				item.setR_to_user(data.optString("r_to_user"));
				item.setAfterid(data.optString("afterid"));
			}
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	private void login() {
		AccountHelper.getInstance().checkLogin(mActivity, new AccountHelper.AccountCallback() {
			@Override
			public void UserInfo(boolean isLogin, AccountHelper.UserInfo user) {
				if (isLogin) {
					mUserToken = new UserToken(user.userToken, user.userSecret, user.userId,
							BaseApplication.getInstance().fullProvince);
					// After login the page's fill function receives the token, user id, province
					// and secret, so the page can continue as the logged-in user.
					mWebView.loadUrl("javascript:fill('" + user.userToken + "'," + user.userId + ",'"
							+ BaseApplication.getInstance().fullProvince + "','" + user.userSecret + "')");
				}
			}
		});
	}

	/** Opens a forum link in a new screen: a comment's page in ShowActivity, others in the go class. */
	private void jump(String url) {
		boolean isShow = url.indexOf(TAGS_SHOW) != -1;
		Intent intent = new Intent(mActivity, isShow ? ShowActivity.class : mGoClassz);
		intent.putExtra("dumpUrl", url);
		if (mUserToken != null) {
			intent.putExtra("userToken", mUserToken);
		}
		if (mFrom != null) {
			intent.putExtra("from", mFrom);
		}
		// Cookies for the link travel with the intent so that the new screen's execute restores
		// them before loading dumpUrl.
		String cookies = CookieManager.getInstance().getCookie(url);
		if (cookies != null) {
			intent.putExtra("cookies", cookies);
			intent.putExtra("cookieUrl", url);
		}
		if (isShow) {
			mActivity.startActivityForResult(intent, REQUEST_SHOW);
		} else {
			mActivity.startActivity(intent);
		}
	}

	private boolean handleUrl(String url) {
		// Checks run in order: login, share, forum host; anything else goes to the ad handler as
		// an ad with go-method "2".
		if (url.indexOf(TAGS_LOGIN) != -1) {
			login();
		} else if (url.indexOf(TAGS_SHARE) != -1) {
			mShareUrl = url;
		} else if (url.equals(ACCESS_URL) || url.startsWith(ACCESS_URL + "/")) {
			if (isAutoJump && (mGoClassz != null || url.indexOf(TAGS_SHOW) != -1)) {
				jump(addUserParam(url));
			} else {
				mCurUrl = addUserParam(url);
				mWebView.loadUrl(mCurUrl);
			}
		} else {
			AdDtoForMA ad = new AdDtoForMA();
			ad.setGomethod("2");
			ad.setAdLink(url);
			Utils.handleADAction(ad, mActivity);
		}
		// Always true, so the web view never follows a link by itself; every load goes through
		// loadUrl with credentials added.
		return true;
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleUrl(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			hasPageError = true;
			mWebView.setVisibility(View.GONE);
			if (mLoadFail != null) {
				mLoadFail.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!hasPageError && mLoadFail != null) {
				mLoadFail.setVisibility(View.GONE);
			}
			mWebView.loadUrl("javascript:getShare()");
		}
	};

	private WebChromeClient mChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (message != null) {
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
			// Confirming lets the script continue, and returning true replaces the default alert
			// dialog with the toast.
			result.confirm();
			return true;
		}
	};

}
