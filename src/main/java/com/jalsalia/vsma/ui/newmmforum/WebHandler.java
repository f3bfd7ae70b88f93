/*
 * Wraps an AdvancedWebView that shows forum pages, and decides where each navigation goes.
 * handleTags receives every URL the page tries to open and matches it by substring, in a fixed
 * order, to one of several targets: a native product, brand, tag, detail or comment screen, the
 * share state, a login check, or a new WebActivity. Forum URLs fetched over https get common query
 * parameters added by addNormalParam and parserUrl: platform, token, timestamp, version and an MD5
 * auth value. jumpPage, checkLogin and reload all use these. The fields mCurUrl, mBaseUrl,
 * mShareUrl and mUserToken carry state between these calls. The context must be an Activity,
 * because it is cast to one throughout.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.vsma.util.EnctryptUtils;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.AccountHelper.AccountCallback;
import com.jalsalia.vsma.helper.AccountHelper.UserInfo;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.mmforum.UrlParser;
import com.jalsalia.vsma.ui.mmforum.UserToken;
import com.jalsalia.vsma.ui.product.ShareAgentActivity;
import com.jalsalia.vsma.ui.product.ShareAgentActivity.MabbsSharer;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.AdvancedWebView;
import com.jalsalia.vsma.view.ToastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Serves as the WebView's page-event listener and as the click listener for the load-failure view.
 * Create it after the activity's layout is set, because initView looks up R.id.load_fail in that
 * layout.
 */
public class WebHandler
implements AdvancedWebView.Listener ,
OnClickListener{
	/**
	 * Its host, minus the first label, defines the forum domain used by isForumUrl. For example,
	 * "feed.forum.example" gives "forum.example".
	 */
	public static  final String ACCESS_URL = "https://feed.forum.example/";
    private static final String TAGS_BRAND = "brand-onsell.html?brand_id";

    /**
     * handleTags matches every tag below with indexOf anywhere in the URL, so the order of its
     * checks decides which tag wins when a URL holds more than one.
     */
    private static final String TAG_SPE_RELOAD = "reload://?reload_href=";
    private static final String TAG_APP_PRODUCT = "k.shop.example/product";
    private static final String TAG_APP_BRAND = "k.shop.example/brand";
    private static final String TAGS_PIC_DETAIL = "http://bbs.forum.example/hdcard";
    private static final String TAG_SEP_HANDLE = "bbs.forum.example/hdcard?";
    private static final String TAG_OPEN_TAGS = "vsma://tags";
    private static final String TAG_LOGIN = "login://security";
    
 
    private static final String TAGS_MSG_NOTICE = "https://feed.forum.example/notice";
    
	private static final String TAG_OPEN_COMMENT_PAGE = "vsma://comment";
	private static final String TAG_OPEN_DETAIL_PAGE = "detail?a_id=";
	private static final String TAG_CLOSE_REPORT_PAGE = "vsma://close";

	private static final String TASG_SHARE="share://";
	private static final String TAGS_MSG_COMMEND = "https://feed.forum.example/mcommend";
	private static final String TAGS_MSG_FOLLOW = "https://feed.forum.example/mfollow";
	private static final String TAGS_MSG_WHISPER = "https://feed.forum.example/mwhisper";
	private static final String TAGS_LOGIN = "vsma://login";

    /**
     * The last URL taken by the message, goods, detail or fallback branches of handleTags, or by
     * loadUrl. checkLogin reloads it with the common parameters once the user is logged in.
     */
    private String mCurUrl;
    /**
     * Set only by the two loadUrl overloads. reload rebuilds its request from this value.
     */
    private String mBaseUrl;
    private ShareListener mShareListener;
    
    private UserToken mUserToken;
	private String mShareUrl = null;
	/**
	 * Stays null if the layout has no load_fail view, or after disableFailView(true).
	 */
	private View mLoadFail;
    
        
	/**
	 * Configures the WebView at once. The context is later cast to Activity, so another kind of
	 * Context fails with ClassCastException.
	 */
	public WebHandler(Context context,AdvancedWebView webview){
		mContext = context;
		mWebView = webview;
		initView();
		
	}
	
	private Context mContext;
	private AdvancedWebView mWebView;
    /**
     * Turns on JavaScript, DOM storage, database storage and file access, then installs the custom
     * clients. The listener is registered with the Activity so AdvancedWebView can route its
     * callbacks to this object.
     */
    private void initView(){
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setAllowFileAccess(true);
		// setAppCacheEnabled(true) is gone (AppCache removed in API 33); the HTTP cache (LOAD_DEFAULT) serves.
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.setWebChromeClient(mCustomWebChromeClient);
		mWebView.setWebViewClient(mCustomWebViewClient);
		mWebView.setListener((Activity)mContext, this);
		
		mLoadFail = ((Activity) mContext).findViewById(R.id.load_fail);
		// Listeners are attached only when both the fail view and its refresh button exist.
		if (mLoadFail != null && mLoadFail.findViewById(R.id.failed_refresh) != null) { // null while a fragment's view is not attached yet
			mLoadFail.setOnClickListener(this);
			mLoadFail.findViewById(R.id.failed_refresh).setOnClickListener(this);
		}
	}
	
	private WebViewClient mCustomWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleTags(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			//加载错误，不使用缓存并清空页面
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Loading empty data blanks out the failed page. Nothing resets the cache mode
			// afterwards, so LOAD_NO_CACHE stays in force for every later load in this WebView.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
	};
	
    private WebChromeClient mCustomWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (message != null) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
            result.confirm();
            return true;
        }
        @Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        	LayoutInflater inflater = LayoutInflater.from(mContext);
        	final LinearLayout logoutLayout = (LinearLayout) inflater.inflate(R.layout.submit_dialog_dump, null);
        	final Dialog logoutDialog = new Dialog(mContext, R.style.dialog);
    		logoutDialog.show();
    		// The content view is set after show(), and the buttons are then looked up through the
    		// dialog window that now holds that layout.
    		logoutDialog.getWindow().setContentView(logoutLayout);
        	

    		TextView tv = (TextView)logoutDialog.findViewById(R.id.free_notice);
    		if(message != null) tv.setText(message);
			Button finish = (Button) logoutDialog.findViewById(R.id.ok);
			finish.setText(R.string.lable_ok);
			Button cancel = (Button) logoutDialog.findViewById(R.id.cancel);
			finish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
    				logoutDialog.dismiss();
					result.confirm();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
    				logoutDialog.dismiss();
					result.cancel();
				}
			});
    		logoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
 					return true;
				}
			});
			return true;
		}
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("对话框").setMessage(message);
			final EditText et = new EditText(view.getContext());
			et.setSingleLine();
			et.setText(defaultValue);
			builder.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm(et.getText().toString());
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { result.cancel(); }
				});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                	Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                	return true;
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		}
    };
    private boolean handleTags(String url) {
		if (url.indexOf(TAGS_LOGIN) != -1) {
			checkLogin(TAGS_LOGIN);
		} else if (url.indexOf(TAG_SPE_RELOAD) != -1) {
			String s = url.replace(TAG_SPE_RELOAD, "");
			try {
				String newUrl = URLDecoder.decode(s, "utf-8");
				mWebView.loadUrl(newUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if (url.indexOf(TAGS_MSG_COMMEND) != -1
				|| url.indexOf(TAGS_MSG_FOLLOW) != -1
				|| url.indexOf(TAGS_MSG_WHISPER) != -1
				|| url.indexOf(TAGS_MSG_NOTICE) != -1) {
			mCurUrl = url;
			jumpPage(url);
		} else if(url.indexOf("wapshop/goods/detail")!=-1){
			try {
				// getQueryParameter returns null when "gid" is absent, and that null is passed on
				// unchanged.
				Uri uri = Uri.parse(url);
				String gid = uri.getQueryParameter("gid");
				ActivityHelper.startProductDetail(mContext,gid,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCurUrl = url;
		} else if(url.indexOf("wapshop/goods_list.jsp")!=-1){
			try {
				Uri uri = Uri.parse(url);
				BrandInfo info = new BrandInfo();
				info.brandId = uri.getQueryParameter("brandId");
				ActivityHelper.startBrandDetail(mContext,info,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCurUrl = url;
		}
        else if (url.indexOf(TAGS_BRAND) != -1) {
			gotoBrand(url);
		} else if(url.indexOf(TAG_APP_PRODUCT)!=-1){
			performWapShopProduct(url);
		}else if(url.indexOf(TAG_APP_BRAND)!=-1){
			performWapShopBrand(url);
		}else if(url.indexOf(TASG_SHARE)!=-1){//share://
			// Keeps the URL for a later showShare and tells the listener whether it carries a
			// non-empty url parameter.
			mShareUrl = url;
			if (mShareListener!=null) {
				mShareListener.canShare(isCanShare());
			}
			
		}  else if (url.indexOf(TAG_CLOSE_REPORT_PAGE) != -1) {
			((Activity) mContext).finish();
		} else if (url.indexOf(TAG_OPEN_COMMENT_PAGE) != -1) {
			gotoMMComments(url);
		} else if (url.indexOf(TAG_OPEN_DETAIL_PAGE) != -1) {
			mCurUrl = url;
			gotoMMDetail(url);
		} else if (url.indexOf(TAG_OPEN_TAGS) != -1) {
			gotoMMTags(url);
		} else if(url.indexOf(TAG_LOGIN)!=-1){
			// If the user is not logged in and the host is MainActivity, it returns to the home
			// tab. Other activities stay where they are.
			AccountHelper.getInstance().checkLogin(mContext, new AccountCallback() {
				@Override
				public void UserInfo(boolean isLogin, UserInfo user) {
					//未登录则回到首页
					if (!isLogin) {
						Activity at = (Activity) mContext;
						if (at instanceof MainActivity) {
							((MainActivity)at).goHome();
						}
					}
				}
			});

		}else {
			mCurUrl = url;
			jumpPage(url);
		}
        return true;
    }
	
	/**
	 * Opens the tag detail screen only when tag_id is non-empty. content is passed even when
	 * absent, as null.
	 */
	private void gotoMMTags(String url) {
		String tagId = null;
		String content = null;
		Map<String, String> map = UrlParser
				.URLRequest(url);

		for (Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue();
			String key = entry.getKey();
			if (key.equals("tag_id")) {
				tagId = value;
			}
			if (key.equals("content")) {
				content = value;
			}
		}

		// 打开话题详情
		if (!TextUtils.isEmpty(tagId)) {
			Intent intent = new Intent(mContext, TagDetailActivity.class);
			intent.putExtra("tag_id", tagId);
			intent.putExtra("content", content);
			((Activity)mContext).startActivity(intent);
		}
	}

	/**
	 * Opens a new WebActivity on the same URL only when both a_id and uid are non-empty. Otherwise
	 * nothing happens.
	 */
	private void gotoMMDetail(String url) {
		String aId = null;
		String toUid = null;
		Map<String, String> map = UrlParser
				.URLRequest(url);

		for (Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue();
			String key = entry.getKey();
			if (key.equals("a_id")) {
				aId = value;
			}
			if (key.equals("uid")) {
				toUid = value;
			}
		}

		if (!TextUtils.isEmpty(aId) && !TextUtils.isEmpty(toUid)) {
			Intent i = new Intent(mContext, WebActivity.class);
			i.putExtra("curId", aId);
			i.putExtra("url", url);
			i.putExtra("title", "说说");
			i.putExtra("to_uid", toUid);
			mContext.startActivity(i);
		}
	}

	/**
	 * Needs a_id and uid. type is optional and passed as null if missing.
	 */
	private void gotoMMComments(String url) {
		String aId = null;
		String toUid = null;
		String type = null;
		Map<String, String> map = UrlParser
				.URLRequest(url);

		for (Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue();
			String key = entry.getKey();
			if (key.equals("a_id")) {
				aId = value;
			}
			if (key.equals("uid")) {
				toUid = value;
			}
			if (key.equals("type")) {
				type = value;
			}
		}

		if (!TextUtils.isEmpty(aId) && !TextUtils.isEmpty(toUid)) {
			Intent i = new Intent(mContext, MMForumCommentsActivity.class);
			i.putExtra("aid", aId);
			i.putExtra("type", type);
			i.putExtra("page_uid", toUid);
			mContext.startActivity(i);
		}
	}
	
	//"brand-onsell.html?brand_id";
	private void gotoBrand(String url){
		// brand_id is used raw while brand_name is URL-decoded. The brand screen is started even
		// when brand_id is missing, in which case brandId is null.
		String brandId = null;
		String brandName= null;
		Map<String, String> map = UrlParser.URLRequest(url);
		for (Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue();
			String key = entry.getKey();
			try {
			if(key.equals("brand_id")){
				brandId = value;
			}
			if(key.equals("brand_name")){
				brandName = URLDecoder.decode(value,"utf-8");
			}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		BrandInfo info = new BrandInfo();
		info.brandId = brandId;
		info.brandName = brandName;
		ActivityHelper.startBrandDetail(mContext, info,
				0,true);
	}
	
	/**
	 * Takes the text after the last "-" and strips ".html". For example,
	 * "k.shop.example/product-123.html" gives "123". "k.shop.example/product-123" has no "." in
	 * the last piece, so the failure toast shows. A URL ending in "-" splits into one piece, so
	 * productId stays empty and nothing happens, not even a toast.
	 */
	private void performWapShopProduct(String url){
		int fi = url.indexOf("-");
		if (fi==-1) {
			ToastManager.show(mContext, "查看单品失败");
		}else{
			String arr[] = url.split("-");
			String productId = "";
			if (arr.length>1) {
				productId = arr[arr.length-1];
			}
			if (!TextUtils.isEmpty(productId)) {
				int cI = productId.indexOf(".");
				if (cI==-1) {
					ToastManager.show(mContext, "查看单品失败");
				}else{
					//去掉.html后缀得到product_id
					productId = productId.replace(".html", "");
					if (!TextUtils.isEmpty(productId)) {
						ActivityHelper.startProductDetail(mContext,productId,-1);
					}else{
						ToastManager.show(mContext, "查看单品失败");
					}
				}
			}
		}
	}
	
	/**
	 * Unlike the product case, this uses the piece right after the first "-". For example,
	 * "k.shop.example/brand-77.html" gives "77". A URL without "-" shows the same failure toast
	 * text as the product path.
	 */
	private void performWapShopBrand(String url){
		int fi = url.indexOf("-");
		if (fi==-1) {
			ToastManager.show(mContext, "查看单品失败");
		}else{
			String arr[] = url.split("-");
			String brandId = "";
			if (arr.length>1) {
				brandId = arr[1].replace(".html", "");
			}
			if (!TextUtils.isEmpty(brandId)) {
				BrandInfo info = new BrandInfo();
				info.brandId = brandId;
				ActivityHelper.startBrandDetail(mContext, info,-1);
			}
		}
	}
	
	/**
	 * A null argument falls back to getShare, which itself returns null when no share URL is
	 * stored or decoding fails. That null is then put in the intent.
	 */
	public void showShare(ShareAgentActivity.MabbsSharer share){
		if (share==null) {
			share = getShare();
		}
		Intent intent = new Intent(mContext, ShareAgentActivity.class);
		intent.putExtra("SHARER", share);
		mContext.startActivity(intent);
	}
	
	/**
	 * Builds the sharer from the query of mShareUrl, URL-decoding share_title, url, share_desc and
	 * img. An empty share_desc gets a fixed default text. Any decoding failure discards the whole
	 * sharer and returns null.
	 */
	private MabbsSharer getShare(){
		if (mShareUrl!=null) {
			Map<String, String> map = UrlParser.URLRequest(mShareUrl);
			MabbsSharer sharer = new MabbsSharer();
			String title=null,dsc=null;
			for (Entry<String, String> entry : map.entrySet()) {
				String value =  entry.getValue();
				String key =  entry.getKey();
				try {
					if(key.equals("share_title")){
						title = URLDecoder.decode(value,"utf-8");
					}
					if(key.equals("url")){
						sharer.url = URLDecoder.decode(value,"utf-8");
					}
					if(key.equals("share_desc")){
						if (value.equals("")) {
							dsc = "妈咪说";
						}else{
							dsc = URLDecoder.decode(value,"utf-8");
						}
					}
					if(key.equals("img")){
						sharer.image = URLDecoder.decode(value,"utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
			
			sharer.tid = "";
			sharer.title = title;
			sharer.content = dsc;
			sharer.pageID = "-1";
			return sharer;
		}
		return null;
	}
	
	/**
	 * Returns true only when mShareUrl has a url parameter that decodes to a non-empty string.
	 */
	public boolean isCanShare(){
		if (mShareUrl!=null) {
			Map<String, String> map = UrlParser.URLRequest(mShareUrl);
			MabbsSharer sharer = new MabbsSharer();
			String url = null;
			for (Entry<String, String> entry : map.entrySet()) {
				String value =  entry.getValue();
				String key =  entry.getKey();
				try {
					if(key.equals("url")){
						url = URLDecoder.decode(value,"utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					return false;
				}
			}
			if (!TextUtils.isEmpty(url)) {
				return true;
			}
		}
		return false;
	}
	
	public void setShareListener(ShareListener shareListener){
		mShareListener = shareListener;
	}

	public interface ShareListener{
		public void canShare(boolean can);
	}
	
	/**
	 * Set on first use in jumpPage, and nothing else in this class assigns it.
	 */
	private Class mGoClass;

	/**
	 * On success it first passes the token to the page's JavaScript fill(token,'android'). It then
	 * loads mCurUrl again with the common parameters so the server sees the logged-in user. When
	 * the user is not logged in, only the stored token is cleared.
	 */
	public void checkLogin(final String action) {
		AccountHelper.getInstance().checkLogin(mContext,
				new AccountCallback() {
					@Override
					public void UserInfo(boolean isLogin, UserInfo userInfo) {
						if (isLogin) {
							UserInfo user = userInfo;
							mUserToken = new UserToken(user.userToken,
									user.userSecret, user.userId,
									BaseApplication.getInstance().fullProvince);
							String str = "javascript:fill('" + user.userToken
									+ "" + "','android')";
							mWebView.loadUrl(str);
							//登陆后带上通用参数再请求一次
							mWebView.loadUrl(addNormalParam(mCurUrl,mContext));
						} else {
							mUserToken = null;
						}
					}

				});
	}

	/**
	 * Posted to the WebView's thread. It reads the current user, stores the token and calls the
	 * page's fill function, but unlike checkLogin it does not reload any URL.
	 */
	public void login() {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				UserInfo user = AccountHelper.getInstance().getUserInfo();
				mUserToken = new UserToken(user.userToken, user.userSecret,
						user.userId,
						BaseApplication.getInstance().fullProvince);
				String str = "javascript:fill('" + user.userToken + "" + "','android"+"')";
				mWebView.loadUrl(str);
			}
		});

	}

    /**
     * Always opens a new WebActivity in a new task. The four message feeds get a screen title and
     * a TalkingData page-start event, and other URLs get no title. Common parameters are added
     * only for https forum URLs. The cookies for the final URL travel in the intent, for the
     * receiving loadUrl(Intent, String).
     */
    private void jumpPage(String jumpUrl){
        if(mGoClass==null){
            mGoClass = WebActivity.class;
        }
        Intent doIntent = new Intent(mContext, mGoClass);
        doIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(jumpUrl.indexOf(TAGS_MSG_COMMEND)!= -1){
            doIntent.putExtra("title", "新的赞");
			TCAgent.onPageStart(mContext, "新的赞");
        }
		if(jumpUrl.indexOf(TAGS_MSG_FOLLOW)!= -1){
            doIntent.putExtra("title", "新的粉丝");
			TCAgent.onPageStart(mContext, "新的粉丝");
        }
		if(jumpUrl.indexOf(TAGS_MSG_WHISPER)!= -1){
            doIntent.putExtra("title", "新的评论");
			TCAgent.onPageStart(mContext, "新的评论");
			
        }
		if(jumpUrl.indexOf(TAGS_MSG_NOTICE)!= -1){
            doIntent.putExtra("title", "通知");
			TCAgent.onPageStart(mContext, "通知");
        }
        String targetUrl = isForumUrl(jumpUrl) ? addNormalParam(jumpUrl, mContext) : jumpUrl;
        doIntent.putExtra("url", targetUrl);
        doIntent = cookie(doIntent,targetUrl);
		((Activity)mContext).startActivity(doIntent);
    }

    private static boolean isForumUrl(String url) {
        String host = Uri.parse(url).getHost();
        String own = Uri.parse(ACCESS_URL).getHost();
        // Takes the text after the first dot of the access host, so "feed.forum.example" becomes
        // "forum.example".
        String domain = own.substring(own.indexOf('.') + 1);
        // Only over https, as addNormalParam adds the token to the URL.
        return host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain))
                && "https".equalsIgnoreCase(Uri.parse(url).getScheme());
    }
    
    /**
     * "cookieUrl" is always added, but "cookies" only when CookieManager has cookies for that URL.
     * The receiver checks for "cookies" before restoring anything.
     */
    public Intent cookie(Intent intent,String cookieUrl){
    	String mCurCookie = CookieManager.getInstance().getCookie(cookieUrl);
    	if(mCurCookie != null){
    		intent.putExtra("cookies", mCurCookie);
    	}
    	intent.putExtra("cookieUrl",cookieUrl);
    	return intent;
    }
    

    public void loadUrl(Intent intent,String url){
    	Bundle bundle = intent.getExtras();
        // Session cookies are removed first, then the passed cookie string is set for the sending
        // page's URL and synced, so this WebView sends the same cookies the previous page had.
        if (intent.hasExtra("cookies")) {
            CookieSyncManager.createInstance(mContext);
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            //对cookie的url属性进行处理。
            cookieManager.setCookie(intent.getStringExtra("cookieUrl"),
                                    intent.getStringExtra("cookies"));
            CookieSyncManager.getInstance().sync();
        }
        if(bundle != null) {
        	// getSerializable returns null for a missing key, so a bundle without "userToken"
        	// clears any stored token.
        	mUserToken = (UserToken) bundle.getSerializable("userToken");
        }
         mCurUrl = url;
         mBaseUrl = url;
         mWebView.loadUrl(mCurUrl);
    }
    
    /**
     * Reads only the "url" extra. Unlike the other overload, it restores no cookies or token.
     */
    public void loadUrl(Intent intent){
    	mCurUrl =   intent.getStringExtra("url");
    	mBaseUrl = mCurUrl;
    	mWebView.loadUrl(mCurUrl);
    }
	
	/**
	 * 给URL增加生成通用参数
	 * @param url
	 * @param context
	 * @return
	 */
	public static String addNormalParam(String url ,Context context) {  
		// Starts from an empty map, so only the common parameters are added, never merged with the
		// URL's existing ones.
		HashMap<String, String> params = addMMBaseParams(null, context);
		return parserUrl(params, url);  
	} 
	
	/**
	 * 添加通用参数
	 * @param params
	 * @param context
	 * @return
	 */
	private static HashMap<String, String> addMMBaseParams(HashMap<String, String> params, Context context) {
		// "bfrom" is always set. The other fields are added only when logged in. uctime is in
		// seconds, so a getTime() of 1,500,000 ms gives "1500". bbs_auth is the MD5 of userId,
		// token, secret and uctime joined with no separator. ver stays 0 if the package lookup
		// fails or versionName is empty. Entries already in the map under these keys are
		// overwritten.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("bfrom", "android");	
		if(AccountHelper.getInstance().isLogin(context)){
			AccountHelper.UserInfo userinfo = AccountHelper.getInstance().getUserInfo();
			params.put("tk", userinfo.userToken);
			Long uctime = (new Date().getTime()) / 1000;
			params.put("uctime", uctime.toString());
			int verCode = 0;
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
						0);
				if(info != null && !Utils.isNull(info.versionName)) {
					verCode = info.versionCode;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.put("ver", verCode + "");
			params.put("bbs_auth", EnctryptUtils.makeMd5Sum(new String(userinfo.userId  + userinfo.userToken
					+ userinfo.userSecret + uctime).getBytes()));
		}
		return params;
	}
	
	/**
	 * 给url添加参数
	 * 
	 * @param params
	 * @param baseUrl
	 * @return
	 */
	private static String parserUrl(HashMap<String, String> params, String baseUrl) {
		StringBuilder sb = new StringBuilder();
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			try { 
				sb.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(val), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append("&").append(key).append("=").append(val);
			} 
		}
		String newUrl = baseUrl;
		if(baseUrl.indexOf("?") != -1) {
			if(!sb.toString().equals("")) {
				newUrl = baseUrl + sb.toString();
			}
		} else {
			if(!sb.toString().equals("")) {//& replace to ?
				newUrl = baseUrl + sb.toString().replaceFirst("&", "?");
			}
		}
		return newUrl;
	}
	
	/**
	 * 重新加载
	 */
	public void reload() {
		// Non-forum or empty base URLs are simply reloaded. Forum URLs are rebuilt instead: the
		// existing query is copied into a map, and addMMBaseParams then overwrites tk, uctime and
		// bbs_auth with fresh values rather than adding them a second time.
		if(TextUtils.isEmpty(mBaseUrl) || !isForumUrl(mBaseUrl)) {
			mWebView.reload();
		} else {
			Map<String, String> params = UrlParser.URLRequest(mBaseUrl);
			HashMap<String, String> map = new HashMap<String, String>(); 
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				map.put(key.toString(), val.toString());
			}
			if(mBaseUrl.indexOf("?") != -1) {
				// Keeps only the text before the first "?". If the URL starts with "?", that text
				// is empty and nothing is loaded.
				String baseUrl = mBaseUrl.split("[?]")[0];
				if(!TextUtils.isEmpty(baseUrl)) {
					mWebView.loadUrl(parserUrl(addMMBaseParams(map, mContext), baseUrl));
				}
			} else {
				mWebView.loadUrl(parserUrl(addMMBaseParams(map, mContext), mBaseUrl));
			}
		}
	}
	
	/**
	 * Passing false does nothing. A view that was cleared is not restored.
	 */
	public void disableFailView(boolean isDisable) {
		if(isDisable) {
			mLoadFail = null;
		}
	}

	/**
	 * 处理webview 回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results on to AdvancedWebView, so it can finish flows it started.
		// Nothing happens if no WebView is set.
		if(mWebView != null) {
			mWebView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(String url) {
		mWebView.loadUrl("javascript:getShare()");
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onDownloadRequested(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

	}

	@Override
	public void onExternalPageRequest(String url) {

	}

	/**
	 * Only records the click for tracing. The fail view and its refresh button are wired here, so
	 * tapping them does nothing more.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}
	
}
