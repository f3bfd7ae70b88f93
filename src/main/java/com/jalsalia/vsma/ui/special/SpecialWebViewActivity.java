/*
 * Shows a web page or an HTML string passed in through intent extras, using an AdvancedWebView
 * built in code, and turns certain links into native screens or actions. onCreate reads the
 * extras, calls initView and initWebView to build and configure the view, sets login cookies, and
 * then loads the content; it also records a page-view statistic when an origin id is supplied.
 * Every navigation goes through handleCommandIfIts. Links it does not consume are loaded in the
 * same view and remembered in lastUrl, which the login flow uses to reload. Returning from the
 * share screen started by performShare, or saving an address, reloads the page.
 */
package com.jalsalia.vsma.ui.special;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jalsalia.cart.Address;
import com.jalsalia.cart.control.SelectAddressCallback;
import com.jalsalia.cart.model.entity.AddressInfo;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.cart.model.request.VipBaseSecretParam;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.pay.common.PayUtils;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.mmforum.DetailActivity;
import com.jalsalia.vsma.ui.mmforum.UserToken;
import com.jalsalia.vsma.ui.product.ShareAgentActivity;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.AdvancedWebView;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Serves as the share button's click listener and as the AdvancedWebView listener; the page
 * callbacks further down are empty and exist only to satisfy that interface.
 */
public class SpecialWebViewActivity extends BaseActivity implements View.OnClickListener, AdvancedWebView.Listener {
	/**
	 * Request code used by performShare; onActivityResult reloads the page only when this code
	 * comes back.
	 */
	final int REQUEST_CODE_SHARE = 101;
	/**
	 * Intent extra keys are public static and not final, so other classes read them as keys when
	 * building the intent.
	 */
	public static String URL = "url";
	public static String TITLE = "title";
	public static String IMG_URL = "img";
	public static String HTML_CONTENT = "HTML_CONTENT";
	/**
	 * The value read under this key goes into maindianPage; no other method shown here reads that
	 * field.
	 */
	public static String MAIDIAN_PAGE = "MAIDIAN_PAGE";
	/*
	 * 广告相关ID
	 */
	public static String AD_ID = "ad_id";
	/**
	 * These ad and frame ids only feed the statistics origin string built in onCreate.
	 */
	public static String AD_PLACE_ID = "ad_place_id";
	public static String FRAME_ID = "frame_id";
	public static String ORIGIN_Id = "origin_id";
	public static String WAP_ID = "wap_id";

	private String maindianPage;
	private String url;
	private String title;
	private String adID, adPlaceID, frameId, originId, wapId,picUrl;
	private TextView txt_title;
	AdvancedWebView web_view;
	FrameLayout webViewContainer;
	/**
	 * Set by the WebViewClient each time it loads a link itself; the login callback reloads this
	 * in preference to url.
	 */
	private String lastUrl;
	private ProgressBar progress_horizontal;
	/**
	 * Used only when url is null or empty; see the load choice in onCreate.
	 */
	String htmlContent;
	/**
	 * When true, the back key restarts MainActivity instead of just closing this screen.
	 */
	boolean isFromPush = false;// 判断是否是推送过来的
	/**
	 * Read from the "isShare" extra, defaulting to true; false always hides the share button.
	 */
	private boolean isShowShare = true;// 是否显示当前的分享按钮

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each string extra is copied only when it is non-null and non-empty, so missing or empty
		// extras leave the fields null, and later null checks rely on that.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		Intent intent = getIntent();
		if (intent.getStringExtra(URL) != null && !intent.getStringExtra(URL).equals("")) {
			url = intent.getStringExtra(URL);
		}
		if (intent.getStringExtra(TITLE) != null && !intent.getStringExtra(TITLE).equals("")) {
			title = intent.getStringExtra(TITLE);
		}

		if (intent.getStringExtra(HTML_CONTENT) != null && !intent.getStringExtra(HTML_CONTENT).equals("")) {
			htmlContent = intent.getStringExtra(HTML_CONTENT);
		}

		if (intent.getStringExtra(AD_ID) != null && !intent.getStringExtra(AD_ID).equals("")) {
			adID = intent.getStringExtra(AD_ID);
		}
		if (intent.getStringExtra(AD_PLACE_ID) != null && !intent.getStringExtra(AD_PLACE_ID).equals("")) {
			adPlaceID = intent.getStringExtra(AD_PLACE_ID);
		}
		if (intent.getStringExtra(WAP_ID) != null && !intent.getStringExtra(WAP_ID).equals("")) {
			wapId = intent.getStringExtra(WAP_ID);
		}
		if (intent.getStringExtra(ORIGIN_Id) != null && !intent.getStringExtra(ORIGIN_Id).equals("")) {
			originId = intent.getStringExtra(ORIGIN_Id);
		}
		if (intent.getStringExtra(FRAME_ID) != null && !intent.getStringExtra(FRAME_ID).equals("")) {
			frameId = intent.getStringExtra(FRAME_ID);
		}
		isFromPush = intent.getBooleanExtra("isFromPush", false);
		isShowShare = intent.getBooleanExtra("isShare", true);
		maindianPage = intent.getStringExtra(MAIDIAN_PAGE);
		if (intent.getStringExtra(IMG_URL) != null && !intent.getStringExtra(IMG_URL).equals("")) {
			picUrl = intent.getStringExtra(IMG_URL);
		}
		// initView must run first because it creates web_view. The cookies are set before loadUrl
		// so the first request already carries them.
		initView();
		setLoginCookie();
		// url takes priority over htmlContent; if both are missing, nothing is loaded and the view
		// stays blank.
		if(url != null && !url.equals("")) {
			web_view.loadUrl(url);
		} else if(htmlContent != null && htmlContent.length() > 0) {
			// The HTML string is loaded with a null base URL, so relative links in it have no host
			// to resolve against.
			web_view.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
		}
		
		
		// Statistics are sent only when originId is non-empty. For example, with both wapId and
		// title set, proptyStr becomes "{<wap part>,<name part>}"; with only title set, it becomes
		// "{<name part>}".
		if(!TextUtils.isEmpty(originId)){
			CpPage cp=new CpPage(CpPageDefine.PageMonActiveUrlSpecial);
			String proptyStr = "";
			if(wapId != null){
				proptyStr = getResources().getString(R.string.page_woshimami_active_propety, wapId == null ? "" : wapId);
			}
			if(title != null){
				proptyStr += (wapId != null ? "," : "");
				proptyStr += getResources().getString(R.string.page_woshimami_active_name, title == null ? "" : title);								
			}	
			proptyStr = "{"+proptyStr+"}";
			CpPage.property(cp, proptyStr);
			
			String originStr = getResources().getString(R.string.page_woshimami_active_origin, originId == null ? "" : originId);
			if(adID != null){
				originStr += getResources().getString(R.string.page_woshimami_active_ad_id,adID == null ? "" : adID);
			}
			if(adPlaceID != null){
				originStr += getResources().getString(R.string.page_woshimami_active_ad_place_id, adPlaceID == null ? "" : adPlaceID);
			}
			if(frameId != null){
				originStr += getResources().getString(R.string.page_woshimami_active_frame_id, frameId == null ? "" : frameId);
			}
			// Only a closing brace is appended here, after whichever of the ad, place and frame
			// parts are non-null.
			originStr += "}";
			CpPage.setOrigin(originStr, cp);
			CpPage.enter(cp);
		}

	}

	private void initView() {
		progress_horizontal = (ProgressBar) findViewById(R.id.progress_horizontal);

		ImageView share = (ImageView) findViewById(R.id.share);
		// The share button is visible only when url is non-null, does not contain the exact text
		// "?shareSign=1", and isShowShare is true. A null url, or a url like "x?shareSign=1",
		// hides it; "x?a=1&shareSign=1" does not, because the check includes the '?'.
		if (!(url != null && url.indexOf("?shareSign=1") == -1) || !isShowShare) {
			share.setVisibility(View.GONE);
		} else {
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(this);
		}

		txt_title = (TextView) findViewById(R.id.title);
		if (!Utils.isNull(title)) {
			txt_title.setText(title);
			txt_title.setVisibility(View.VISIBLE);
		} else {
			txt_title.setVisibility(View.GONE);
		}

		// The WebView is created in code with the application's base context and added to the
		// container; onDestroy removes it from the container and destroys it.
		web_view = new AdvancedWebView(getApplication().getBaseContext());

		webViewContainer = (FrameLayout) findViewById(R.id.web_view_container);
		webViewContainer.addView(web_view);

		// A non-empty "status" extra starts the page at 250 percent; otherwise it starts at 100
		// percent.
		if (!Utils.isNull(getIntent().getStringExtra("status"))) {
			web_view.setInitialScale(250);
		} else {
			web_view.setInitialScale(100);
		}

		initWebView();
	}

	private void initWebView() {
		web_view.setListener(this, this);
		// Wide viewport together with overview mode makes the page open zoomed out to its full
		// width.
		web_view.getSettings().setUseWideViewPort(true);
		web_view.getSettings().setBuiltInZoomControls(true);
		web_view.getSettings().setSupportZoom(true);// 设置出现缩放工具
		web_view.getSettings().setLoadWithOverviewMode(true);
		web_view.getSettings().setJavaScriptEnabled(true);

		web_view.getSettings().setDefaultTextEncodingName("utf-8");
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!handleCommandIfIts(url)) {
					LogUtils.info("load ==> " + url);
					web_view.loadUrl(url);
					lastUrl = url;
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			
		});
		web_view.setWebChromeClient(new WebChromeClient() {
			// The bar is visible and updated while progress is below 100 and is hidden once it
			// reaches 100.
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress < 100) {
					progress_horizontal.setVisibility(View.VISIBLE);
					progress_horizontal.setProgress(newProgress);
				} else {
					progress_horizontal.setVisibility(View.GONE);
				}
			};

			// Returning true tells the WebView that the app handles the dialog. The page's script
			// waits until confirm or cancel is called on the result. The prompt is shown as a
			// plain message, and confirm() sends no text back to the page.
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				ActivityHelper.showAlertDialog(getActivity(), "温馨提示", message, "确定", new ActivityHelper.DialogListerner() {

					@Override
					public void ok() {
						result.confirm();
					}

					@Override
					public void cancel() {
						result.cancel();
					}
				});
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				ActivityHelper.showAlertDialog(SpecialWebViewActivity.this, "温馨提示", message, "确定", new ActivityHelper.DialogListerner() {

					@Override
					public void ok() {
						result.confirm();
					}

					@Override
					public void cancel() {
						result.cancel();
					}
				});
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				ActivityHelper.showAlertDialog(SpecialWebViewActivity.this, "温馨提示", message, "确定", new ActivityHelper.DialogListerner() {

					@Override
					public void ok() {
						result.confirm();
					}

					@Override
					public void cancel() {
						result.cancel();
					}
				});
				return true;
			}

		});

	}

	boolean handleCommandIfIts(String url) {
		if (url != null && url.startsWith("act://")) {
			LogUtils.info("command = " + url);
			if (url.equals("act://vsma")) {// 登录
				// After a successful login, the cookies are rewritten and the cache is cleared,
				// then lastUrl (or the starting url if no link has been followed) is loaded again.
				AccountHelper.getInstance().checkLogin(SpecialWebViewActivity.this, new AccountHelper.AccountCallback() {

					@Override
					public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
						if (isLogin) {
							setLoginCookie();

							LogUtils.debug("webview reload");
							web_view.clearCache(true);
							web_view.loadUrl(lastUrl != null ? lastUrl : SpecialWebViewActivity.this.url);
						}
					}

				});

			} else if (url.startsWith("act://vsma_share")) {
				performShare(url);
			} else if (url.equals("act://vsma_address")) {
				perforceGetAddress();
			} else if (url.equals("act://backToRoot")) {
				finish();
			} else
				LogUtils.error("unhandle command = " + url);
			return true;
		} else if (url != null && url.startsWith("http://m.mall.example/")) {
			if (url.startsWith("http://m.mall.example/product")) {
				performProduct(url);
				return true;
			} else if (url.startsWith("http://m.mall.example/brand")) {
				performBrand(url);
				return true;
			} else if (url.startsWith("http://m.babystore.example/wapshop/goods/detail")) {
				performProductV2(url);
				return true;
			} else if (url.startsWith("http://m.babystore.example/wapshop/goods_list")) {
				performBrand(url);
				return true;
			} else if (url.indexOf("m=mammy&w=show") != -1) {	
				dump(url);
				return true;
			}
			return false;
		} else if (url != null && url.startsWith("http://m.babystore.example/") || url != null && url.startsWith("http://www.babystore.example/")) {
			if (url.startsWith("http://m.babystore.example/wapshop/goods/detail") || url.startsWith("http://www.babystore.example/wapshop/goods/detail")) {
				performProductV2(url);
				return true;
			} else if (url.startsWith("http://m.babystore.example/wapshop/goods_list") || url.startsWith("http://www.babystore.example/wapshop/goods_list")) {
				performBrand(url);
				return true;
			}

		} else if (url != null && url.startsWith("http://k.babystore.example/")) {
			if (url.startsWith("http://k.babystore.example/brand")) {
				performWapShopBrand(url);
			}
			if (url.startsWith("http://k.babystore.example/product")) {
				performWapShopProduct(url);
			}
			// On this host, only brand and product paths are consumed; any other path returns
			// false and is loaded normally.
			return url.startsWith("http://k.babystore.example/brand") || url.startsWith("http://k.babystore.example/product");
		} else if (url != null && url.startsWith("jalsalia://showGoodsDetail?")) {
			performVipProduct(url);
			return true;
		} else if (url != null && url.startsWith("jalsalia://showBrandProducts?")) {
			performVipBrand(url);
			return true;
		}
		return false;
	}
	
	/**
	 * 内容详情  
	 * @param interdumpUrl	传递的url
	 */
	private void dump(String interdumpUrl) {
		// isforResult is fixed at false, so the new-task flag below is always added.
		Class goClass = DetailActivity.class;
		boolean isforResult = false;

		String main = null;
		try {
			// The decoded copy is used only to look up the title; the raw interdumpUrl is what
			// gets passed on.
			main = URLDecoder.decode(interdumpUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 如果有title
		String title = null;
		// The title is read only when "&title=" appears with text after it. For "a?x=1&title=Hi",
		// the split gives two parts, so the query-map helper is asked for "title".
		if (main.indexOf("title")!=-1) {
			String[] result = main.split("&title=");
			if (result!=null && result.length>1) {
				 title = PayUtils.URLRequest(main).get("title");
			}
		}

		Intent deIntent = new Intent(this, goClass);
		if (!isforResult) {
			deIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Bundle mBundle = new Bundle();
		AccountHelper.UserInfo user = AccountHelper.getInstance().getUserInfo();
		
		// The detail screen receives the current account's token, secret and id together with the
		// application's fullProvince value.
		UserToken userToken = new UserToken(user.userToken, user.userSecret, user.userId ,BaseApplication.getInstance().fullProvince);
		mBundle.putSerializable("userToken", userToken);
		//将url地址传过去
		mBundle.putString("dumpUrl", interdumpUrl);
		mBundle.putString("from", "app");
		mBundle.putString("title",title);
		deIntent.putExtras(mBundle); 
		startActivity(deIntent);
	}

	void setLoginCookie() {
		// Runs only for a logged-in user and a non-empty url. Cookies are attached to the host of
		// the starting url, so pages followed on other hosts do not receive them.
		if (AccountHelper.getInstance().isLogin(this) && !Utils.isNull(url)) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			Uri u = Uri.parse(url);
			String domain = u.getHost();
			if (!domain.startsWith("http://") && !domain.startsWith("https://"))
				domain = "http://" + domain;

			cookieManager.setCookie(domain, "userToken=" + AccountHelper.getInstance().getUserInfo().userToken);
			// The expiry is in seconds, one hour ahead. For example, 1,700,000,000,000 ms becomes
			// 1,700,000,000 + 3600 = 1,700,003,600.
			cookieManager.setCookie(domain, "expiryTime=" + ((System.currentTimeMillis() / 1000) + 3600));
			cookieManager.setCookie(domain, "userId=" + AccountHelper.getInstance().getUserInfo().userId);
			cookieManager.setCookie(domain, "isSecure=FALSE");

			if (!Utils.isNull(lastUrl)) {
			}
			// sync pushes the cookies to the WebView's store so the next request includes them.
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onDestroy() {
		// Removing the view from its container before destroy lets it be destroyed cleanly.
		// Setting web_view to null makes the later callbacks that check it (onActivityResult, the
		// address-save reload) do nothing. Any exception here is ignored.
		super.onDestroy();
		try {
			if (web_view != null) {
				webViewContainer.removeAllViews();
				web_view.destroy();
				web_view = null;
			}
		} catch (Exception e) {
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// Only the back key from a push launch is intercepted. It reopens MainActivity above a
		// cleared stack, marks it as coming from a push, and closes this screen; every other key
		// goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isFromPush) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isFromPush", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}

	@Override
	public void onClick(View view) {
		// Reports the click to the tracing library before dispatching on the view id.
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.share:
			gotoShare();

			break;

		default:
			break;
		}

	}

	/**
	 * The brand id is the second hyphen-separated part of the whole URL. For example,
	 * ".../brand-123-x.html" gives "123". With no hyphen at all a failure toast is shown; an empty
	 * second part silently does nothing.
	 */
	private void performWapShopBrand(String url) {
		int fi = url.indexOf("-");
		if (fi == -1) {
			ToastManager.show(this, "查看单品失败");
		} else {
			String[] arr = url.split("-");
			String brandId = "";
			if (arr.length > 1) {
				brandId = arr[1];
			}
			if (!TextUtils.isEmpty(brandId)) {
				BrandInfo info = new BrandInfo();
				info.brandId = brandId;

				ActivityHelper.startBrandDetail(this, info, -1);
			}
		}
	}

	/**
	 * The product id is the last hyphen-separated part, which must contain a '.', with ".html"
	 * removed. For example, ".../product-12-3456.html" gives "3456.html", which becomes "3456". A
	 * part without a dot, or one that is empty after removing ".html", shows the failure toast.
	 */
	private void performWapShopProduct(String url) {
		int fi = url.indexOf("-");
		if (fi == -1) {
			ToastManager.show(this, "查看单品失败");
		} else {
			String[] arr = url.split("-");
			String productId = "";
			if (arr.length > 1) {
				productId = arr[arr.length - 1];
			}
			if (!TextUtils.isEmpty(productId)) {
				int cI = productId.indexOf(".");
				if (cI == -1) {
					ToastManager.show(this, "查看单品失败");
				} else {
					productId = productId.replace(".html", "");

					if (!TextUtils.isEmpty(productId)) {

						ActivityHelper.startProductDetail(this, productId, -1);
					} else {
						ToastManager.show(this, "查看单品失败");
					}

				}
			}
		}
	}

	/**
	 * 从 brand_id 参数中取品牌ID并打开品牌详情
	 */
	void performBrand(String oriData) {
		// Splits at the first '?'. A URL with no query shows the failure toast. The cmd length
		// check passes for any host-based URL, since everything before the '?' is at least the
		// scheme.
		int firstC = oriData.indexOf("?");

		if (firstC == -1) {
			ToastManager.show(this, "查看单品失败");
			return;
		}
		String cmd = oriData.substring(0, firstC);
		String mainData = oriData.substring(firstC + 1);

		// brand
		if (cmd != null && cmd.length() >= 2) {
			String content = "";

			String[] datas = mainData.split("\\&");
			for (String data : datas) {

				// If brand_id appears more than once, the last one wins. A decode failure leaves
				// content null, which shows the toast below, as does a missing parameter (content
				// stays ""). For example, "brand_id=B%2001" decodes to "B 01".
				if (data.startsWith("brand_id=")) {
					content = null;
					try {
						content = URLDecoder.decode(data.substring("brand_id=".length()), "utf-8");
					} catch (Exception ex) {

					}
				}
			}
			if (!TextUtils.isEmpty(content)) {

				BrandInfo info = new BrandInfo();
				info.brandId = content;
				ActivityHelper.startBrandDetail(this, info, -1);
			} else {
				ToastManager.show(this, "查看单品失败");
			}
		} else {
			ToastManager.show(this, "查看单品失败");
		}

	}

	/**
	 * 从 product_id 参数中取商品ID并打开商品详情
	 */
	void performProduct(String oriData) {
		int firstC = oriData.indexOf("?");

		if (firstC == -1) {
			ToastManager.show(this, "查看单品失败");
			return;
		}
		String cmd = oriData.substring(0, firstC);
		String mainData = oriData.substring(firstC + 1);

		// product
		if (cmd != null && cmd.length() >= 2) {
			String content = "";

			String[] datas = mainData.split("\\&");
			for (String data : datas) {

				if (data.startsWith("product_id=")) {
					content = null;
					try {
						content = URLDecoder.decode(data.substring("product_id=".length()), "utf-8");
					} catch (Exception ex) {

					}
				}
			}
			// Only null is rejected here. Because content starts as "", a URL with no product_id
			// parameter still opens product detail with an empty id, while a failed decode opens
			// nothing.
			if (content != null) {
				ActivityHelper.startProductDetail(this, content, -1);

			}

		} else {
			ToastManager.show(this, "查看单品失败");
		}

	}

	// 从 gid 参数中取商品ID
	void performProductV2(String oriData) {
		int firstC = oriData.indexOf("?");

		if (firstC == -1) {
			ToastManager.show(this, "查看单品失败");
			return;
		}
		String cmd = oriData.substring(0, firstC);
		String mainData = oriData.substring(firstC + 1);

		// product
		if (cmd != null && cmd.length() >= 2) {
			String content = "";

			String[] datas = mainData.split("\\&");
			for (String data : datas) {

				if (data.startsWith("gid=")) {
					content = null;
					try {
						content = URLDecoder.decode(data.substring("gid=".length()), "utf-8");
					} catch (Exception ex) {

					}
				}
			}
			if (content != null) {

				ActivityHelper.startProductDetail(this, content, -1);

			}

		} else {
			ToastManager.show(this, "查看单品失败");
		}

	}

	// 从 goodsId 参数中取商品ID
	void performVipProduct(String oriData) {
		int firstC = oriData.indexOf("?");

		if (firstC == -1) {
			ToastManager.show(this, "查看单品失败");
			return;
		}
		String cmd = oriData.substring(0, firstC);
		String mainData = oriData.substring(firstC + 1);

		// product
		if (cmd != null && cmd.length() >= 2) {
			String content = "";

			String[] datas = mainData.split("\\&");
			for (String data : datas) {

				if (data.startsWith("goodsId=")) {
					content = null;
					try {
						content = URLDecoder.decode(data.substring("goodsId=".length()), "utf-8");
					} catch (Exception ex) {

					}
				}
			}
			if (content != null) {

				ActivityHelper.startProductDetail(this, content, -1);

			}

		} else {
			ToastManager.show(this, "查看单品失败");
		}

	}

	// 从 brandId 参数中取品牌ID
	void performVipBrand(String oriData) {
		int firstC = oriData.indexOf("?");

		if (firstC == -1) {
			ToastManager.show(this, "查看单品失败");
			return;
		}
		String cmd = oriData.substring(0, firstC);
		String mainData = oriData.substring(firstC + 1);

		// brand
		if (cmd != null && cmd.length() >= 2) {
			String content = "";

			String[] datas = mainData.split("\\&");
			for (String data : datas) {

				if (data.startsWith("brandId=")) {
					content = null;
					try {
						content = URLDecoder.decode(data.substring("brandId=".length()), "utf-8");
					} catch (Exception ex) {

					}
				}
			}
			if (content != null) {

				BrandInfo info = new BrandInfo();
				info.brandId = content;
				ActivityHelper.startBrandDetail(this, info, -1);
			}
		} else {
			ToastManager.show(this, "查看单品失败");
		}

	}

	// 分享命令参数：content=分享内容&url=分享链接
	private final static String SHARE_P_CONTENT = "content";
	private final static String SHARE_P_URL = "url";

	/**
	 * content is URL-decoded, but the url parameter is passed on exactly as it appears, still
	 * percent-encoded. shareUrl starts as "" and is never null, so only a failed content decode
	 * skips sharing. The share screen is started for a result so that the page reloads when it
	 * returns.
	 */
	void performShare(String oriData) {
		int firstC = oriData.indexOf("?");

		if (firstC == -1) {
			ToastManager.show(this, "分享失败");
			return;
		}
		String cmd = oriData.substring(0, firstC);
		String mainData = oriData.substring(firstC + 1);

		// share
		if (cmd != null && cmd.length() >= 2) {
			String content = "";
			String shareUrl = "";

			String[] datas = mainData.split("\\&");
			for (String data : datas) {

				if (data.startsWith(SHARE_P_CONTENT + "=")) {
					content = null;
					try {
						content = URLDecoder.decode(data.substring((SHARE_P_CONTENT + "=").length()), "utf-8");
					} catch (Exception ex) {

					}
				} else if (data.startsWith(SHARE_P_URL + "=")) {
					shareUrl = data.substring((SHARE_P_URL + "=").length());
				}
			}
			LogUtils.debug("content = " + content);
			LogUtils.debug("shareUrl = " + shareUrl);
			if (content != null && shareUrl != null) {

				ShareAgentActivity.ActiveSharer sharer = new ShareAgentActivity.ActiveSharer();
				sharer.url = shareUrl;
				sharer.content = content;
				Intent intent = new Intent();
				intent.setClass(this, ShareAgentActivity.class);

				intent.putExtra("SHARER", sharer);
				startActivityForResult(intent, REQUEST_CODE_SHARE);
			}

		} else {
			ToastManager.show(this, "分享失败");
		}
	}

	/**
	 * The toolbar share uses the activity's own url, title and picUrl. It is started without a
	 * request code, so returning from it does not reload the page.
	 */
	private void gotoShare() {

		ShareAgentActivity.ActiveSharer sharer = new ShareAgentActivity.ActiveSharer();
		sharer.url = url;
		sharer.content = title;
		sharer.image = picUrl;
		Intent intent = new Intent();
		intent.setClass(this, ShareAgentActivity.class);
		intent.putExtra("SHARER", sharer);

		startActivity(intent);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_CODE_SHARE triggers a reload, but every result is passed on to the web
		// view's own onActivityResult.
		if (web_view != null) {
			if (requestCode == REQUEST_CODE_SHARE)
				web_view.reload();
			web_view.onActivityResult(requestCode, resultCode, data);
			LogUtils.debug("webview reload");
		}

	}

	/**
	 * The page lifecycle callbacks from the listener are left empty; progress is shown through the
	 * WebChromeClient instead.
	 */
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
	public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// The file name is the text after the last '/'. For example, ".../files/app.apk" gives
		// "app.apk", while a URL ending in '/' gives an empty name. The default name is used only
		// when url is null.
		if (web_view != null) {
			String fileName = "tem.apk";
			if (url != null) {
				fileName = url.substring(url.lastIndexOf("/") + 1);
			}
			AdvancedWebView.handleDownload(SpecialWebViewActivity.this, url, fileName);
		}
	}

	@Override
	public void onExternalPageRequest(String url) {

	}

	/**
	 * The request body for the address save. userToken and userSecret are inherited from the base
	 * parameter class and are filled in perforceGetAddress.
	 */
	class PrizeAddress extends VipBaseSecretParam {
		public String deviceToken;
		public String address;
		public String consignee;
		public String zipCode;
		public String receiptTime;
		public String phone;
	}

	void perforceGetAddress() {
		// Opens the address picker. A null selection is only logged; cancelling does nothing.
		Address.selectAddress(this, new SelectAddressCallback() {

			@Override
			public void onAddressSelected(AddressInfo addressInfo) {
				if (addressInfo == null) {
					LogUtils.info("no address is selected.");
				} else {
					UserEntity userEntity = Session.getUserEntity();
					PrizeAddress address = new PrizeAddress();
					address.deviceToken = CartSupport.getDeviceToken();
					address.userToken = userEntity.getUserToken();
					// The area name and street address are joined with no separator.
					address.address = addressInfo.areaName + addressInfo.address;
					address.consignee = addressInfo.consignee;
					address.zipCode = addressInfo.postCode;
					address.phone = addressInfo.mobile;
					// The delivery-day code is turned into receipt-time text: "WEEKENDS" and
					// "WORKDAYS" each get their own text, and any other value means "no
					// restriction".
					if (addressInfo.transportDay.equals("WEEKENDS")) {
						address.receiptTime = "周六日/节假日收货";
					} else if (addressInfo.transportDay.equals("WORKDAYS")) {
						address.receiptTime = "周一至周五收货";
					} else {
						address.receiptTime = "收货时间不限";
					}
					address.userSecret = userEntity.getUserSecret();
					String saveAddressURL = "http://api.babystore.example/vsma/activity/save";
					// The progress dialog is dismissed first in both onSuccess and onFailed, so it
					// closes whatever the outcome.
					SimpleProgressDialog.getInstance().show(SpecialWebViewActivity.this);
					AQueryCallbackUtil.commonPost(saveAddressURL, address, String.class, new VipAPICallback() {

						@Override
						public void onSuccess(Object data) {
							SimpleProgressDialog.getInstance().dismiss();
							try {
								String param = (String) data;
								JSONObject jsonObj = NBSJSONObjectInstrumentation.init(param);
								// Only a code of 200 counts as saved. Any other code shows the
								// server's "msg" in a toast. A parsing error, or a missing code or
								// msg, shows the network-error toast.
								if (jsonObj.getInt("code") == 200) {

									if (web_view != null) {
										// The reload is posted to the view's thread. It clears the
										// cache and reloads the activity's starting url, not
										// lastUrl, so the page opens again from its entry point.
										web_view.post(new Runnable() {

											@Override
											public void run() {
												LogUtils.debug("webview reload");
												web_view.clearCache(true);
												web_view.loadUrl("about:black");
												web_view.loadUrl(url);
											}
										});
									}

								} else {
									String msg = jsonObj.getString("msg");
									ToastManager.show(SpecialWebViewActivity.this, "保存地址失败，" + msg);
								}
							} catch (Exception ex) {
								ToastManager.show(SpecialWebViewActivity.this, "网络出错，保存地址失败");
							}
						}

						@Override
						public void onFailed(VipAPIStatus status) {
							SimpleProgressDialog.getInstance().dismiss();
							ToastManager.show(SpecialWebViewActivity.this, "网络出错，保存地址失败");
						}
					});
				}
			}

			@Override
			public void onUserCanceled() {

			}

		});
	}
}
