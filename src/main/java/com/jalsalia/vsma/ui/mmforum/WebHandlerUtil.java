package com.jalsalia.vsma.ui.mmforum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.product.ShareAgentActivity;
import com.jalsalia.vsma.ui.usercenter.ModifyUploadPicActivity;
import com.jalsalia.vsma.view.AdvancedWebView;
import com.jalsalia.vsma.view.PicPopupWindows;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
* ClassName: WebHandlerUtil <br/> 
* Function: WebHandlerUtil处理WebView中的对应的js方法和app交互<br/> 
*
 */
public class WebHandlerUtil implements AdvancedWebView.Listener, View.OnClickListener {

    public static final String ACCESS_URL = "https://bbs.forum.example/";
    /**
     * Only the host of this value is used, by isForumHost; its path plays no part in matching.
     */
    private static final String TAGS_BBS = "https://bbs.forum.example";
    
    /** 处理APP的相关页面action的标志 */
    private static final String TAG_APP_PRODUCT = "k.shop.example/product";
    /**
     * Like the product marker above, this is matched with indexOf anywhere in the URL, and only
     * after the login, picture, reload, forum, wapshop and brand-onsell checks in handleTags have
     * all failed.
     */
    private static final String TAG_APP_BRAND = "k.shop.example/brand";
    
    /** 处理登录标志 */
    private static final String TAGS_LOGIN = "login://security";
    /** 处理图片查看 */
    private static final String TAGS_PIC_DETAIL = "https://bbs.forum.example/hdcard";
    /** 处理上传图片 */
    private static final String TAGS_UPLOAD_PIC = "vsma://mami.mode/action?type";
    /** 去品牌特卖 */
    private static final String TAGS_BRAND = "brand-onsell.html?brand_id";
    /** 分享标志 */
    private static final String TASG_SHARE = "share://";
    /** 一些特殊操作 */
    private static final String TAG_SPE_RELOAD = "reload://?reload_href=";
    
    /** 其它特殊处理 **/
    private static final String TAG_SEP_HANDLE = "bbs.forum.example/hdcard?";
    
    /**
     * Cast to Activity in initView, jumpPage, gotoModifyPic and onActivityResult, so it must be an
     * Activity instance.
     */
    private Context mContext;
    
    private AdvancedWebView mWebView;
    
    private PicPopupWindows mPicPopup;
    /** 加载错误的View **/
    private View mLoadFail;
    
    /** webview 监听 **/
    private OnPagerListener mOnPagerListener;
    
    /** 分享内容 **/
    private String mShareUrl = null;
    /** 分享View **/
    private View mSareView;
    
    /** 用户信息 **/
    private UserToken mUserToken;
    
    /**
     * Written by loadUrl and overwritten by handleTags with each intercepted URL; loadUrl(Intent)
     * reads the intent's url only while this is still null, so a second call reloads the last
     * intercepted URL rather than the intent's.
     */
    private String mCurUrl;
    /** 特殊刷新url **/
    private String mSpecialReloadUrl;
    
    /**
     * Set to true in initView; when false, onActivityResult ignores camera and album results.
     */
    private boolean isHandlePic;
    
    /**
     * One-shot flag: the next editor launch receives no_act_id and the flag is cleared again.
     */
    private boolean isFromActHome;
    
    /**
     * Reset at the start of every handleTags call and set only for picture-detail URLs, so
     * jumpPage adds a title extra just for those.
     */
    private boolean isJumpDetail;
    
    private boolean isAutoShowShare;
    
    /**
     * Raised by onPageError and cleared by the next onPageFinished, which uses it to restore cache
     * mode and visibility.
     */
    private boolean hasPageError;
    
    /**
     * Activity parameters parsed from the last upload URL; null after uploadYuerPic, in which case
     * no key map is sent to the editor.
     */
    private CurActModel mActModel;

    
    private TitleChangeListener oTitleChangeListener;
    
    /**
     * Target activity for jumpPage; when still null there, MabbsWebActivity is stored and used.
     */
    private Class mGoClass;
    
    /** 最近一次发起选图的handler，选图结果只由它处理 **/
    private static WebHandlerUtil sPicOwner;

    /**
     * The context must be an Activity, since initView casts it and looks up the fail view in its
     * layout.
     */
    public WebHandlerUtil(Context mContext, AdvancedWebView mWebView) {
        super();
        this.mContext = mContext;
        this.mWebView = mWebView;
        initView();
    }

    /**
     * JavaScript must stay enabled because every exchange with the page runs through javascript:
     * URLs. setListener routes AdvancedWebView callbacks (page finished, error, download) to the
     * Listener methods of this class, while the two clients set here handle navigation and JS
     * dialogs.
     */
    private void initView() {
        isHandlePic = true;
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setBuiltInZoomControls(true); //启用支持缩放
        mWebView.setWebChromeClient(mCustomWebChromeClient);
        mWebView.setWebViewClient(mCustomWebViewClient);
        
        mWebView.setListener((Activity) mContext, this);
        
        mLoadFail = ((Activity) mContext).findViewById(R.id.load_fail);
        if (mLoadFail != null && mLoadFail.findViewById(R.id.failed_refresh) != null) { // null while a fragment's view is not attached yet
            mLoadFail.setOnClickListener(this);
            mLoadFail.findViewById(R.id.failed_refresh).setOnClickListener(this);
        }
    }
    
    /**
     * Opens the URL in a new activity with the common parameters appended, and copies this
     * WebView's cookies for that same decorated URL into the intent so the next screen's loadUrl
     * can restore the session.
     */
    private void jumpPage(String jumpUrl) {
        boolean isforResult = false;
        if(mGoClass == null) {
            mGoClass = MabbsWebActivity.class;
        }
        Intent doIntent = new Intent(mContext, mGoClass);
        doIntent.putExtra("share", "share");
        if(isJumpDetail) {
            doIntent.putExtra("title", "图片详情");
        }
        doIntent.putExtra("url", WebHandlerUtil.addNormalParam(jumpUrl, mContext));
        doIntent = cookie(doIntent, WebHandlerUtil.addNormalParam(jumpUrl, mContext));
        if(isforResult) {
            doIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity)mContext).startActivityForResult(doIntent, 22);
        }else {
            mContext.startActivity(doIntent);
        }
    }
    
    /**
     * When the intent carries cookies (put there by cookie()), session cookies are removed and the
     * given cookie string is set for cookieUrl before the page loads. createInstance must run
     * before getInstance().sync(), which otherwise has no instance to use.
     */
    public void loadUrl(Intent intent, String url) {
        Bundle bundle = intent.getExtras();
        /* set cookies */
        if (intent.hasExtra("cookies")) {
            CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(intent.getStringExtra("cookieUrl"),
                    intent.getStringExtra("cookies"));
            CookieSyncManager.getInstance().sync();
        }

        if (bundle != null) {
            // If the extras lack userToken the field becomes null.
            mUserToken = (UserToken) bundle.getSerializable("userToken");
        }
        
            /* load the web page */
            mCurUrl = url;
            mWebView.loadUrl(mCurUrl);
    }
    
    /**
     * mSpecialReloadUrl is captured only on the first call, when mCurUrl is still empty; reload()
     * later checks it for the special pull-down marker.
     */
    public void loadUrl(Intent intent) {
        /* 获取需要加载的URL中 */
            if(mCurUrl == null) {
                mCurUrl = intent.getStringExtra("url");
                mSpecialReloadUrl = mCurUrl;
            }
            
            if(intent.hasExtra("is_show_share")) {
                isAutoShowShare = intent.getBooleanExtra("is_show_share", false);
            }
        loadUrl(intent, mCurUrl);
    }
    
    public void setShare(View shareView) {
        mSareView = shareView;
        mSareView.setOnClickListener(this);
    }
    
    public void setHandlePic(Boolean isHandlePic) {
        this.isHandlePic = isHandlePic;
    }
    
    public void setFromActHome(Boolean isFromActHome) {
        this.isFromActHome = isFromActHome;
    }
    
    /**
     * cookieUrl is always added, cookies only when the manager holds some for that URL; loadUrl
     * tests hasExtra("cookies"), so without cookies the receiving page skips cookie setup
     * entirely.
     */
    public Intent cookie(Intent intent, String cookieUrl) {
        String mCurCookie = CookieManager.getInstance().getCookie(cookieUrl);
        if(mCurCookie != null) {
            intent.putExtra("cookies", mCurCookie);
        }
        intent.putExtra("cookieUrl", cookieUrl);
        return intent;
    }
    
    public AdvancedWebView getWebView() {
        return mWebView;
    }

    /**
     * The first matching branch wins, so order matters: a picture-detail URL on the forum host is
     * opened as image detail, never reaching the forum check. It always returns true, so the
     * WebView never loads a navigated URL itself; even the reload branch loads its target
     * explicitly.
     */
    private boolean handleTags(String url) {
        mCurUrl = url;
        isJumpDetail = false;
        /** 处理登录 **/
        if (url.indexOf(TAGS_LOGIN) != -1) {
            checkLogin(TAGS_LOGIN);
        } 
        /** 处理查看图片 **/
        else if (url.startsWith(TAGS_PIC_DETAIL)) {
            isJumpDetail = true;
            jumpPage(url);
        }
        /** 处理刷新 **/
        else if(url.indexOf(TAG_SPE_RELOAD) != -1) {       
            // Every occurrence of the marker is removed and the rest is percent-decoded as UTF-8
            // before loading.
            String s = url.replace(TAG_SPE_RELOAD, "");
            try {
                String newUrl = URLDecoder.decode(s, "utf-8");
                mWebView.loadUrl(newUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        /** 处理论坛 **/
        else if(isForumHost(url)) {
            // Passes only for https URLs on the exact forum host, because jumpPage appends login
            // token and secret to the URL.
            jumpPage(url);
        }
        /** 处理product **/
        else if (url.indexOf("wapshop/goods/detail") != -1) {
            try {
                Uri uri = Uri.parse(url);
                // getQueryParameter gives null when gid is absent, and that null is passed on as
                // the product id.
                String gid = uri.getQueryParameter("gid");
                ActivityHelper.startProductDetail(mContext, gid, 0);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        /** 处理brand **/
        else if(url.indexOf("wapshop/goods_list.jsp") != -1) {
            try {
                Uri uri = Uri.parse(url);
                String brandId = uri.getQueryParameter("brandId");
                BrandInfo info = new BrandInfo();
                info.brandId = brandId;
                ActivityHelper.startBrandDetail(mContext, info, 0);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        /** 处理品牌特卖 **/
        else if(url.indexOf(TAGS_BRAND) != -1) {
            gotoBrand(url);
        } else if(url.indexOf(TAG_APP_PRODUCT) != -1) {
            performWapShopProduct(url);
        } else if(url.indexOf(TAG_APP_BRAND) != -1) {
            performWapShopBrand(url);
        }
        /** 处理上传图片 **/
        else if (url.indexOf(TAGS_UPLOAD_PIC) != -1) {
            // Activity parameters are stored before the login check, because the upload started
            // from the login callback later reads them in gotoModifyPic or onActivityResult.
            setActModel(url);
            checkLogin(TAGS_UPLOAD_PIC);
        }
        /** 保存分享内容 **/
        else if (url.indexOf(TASG_SHARE) != -1) {
            // The stored URL feeds getTitle and getShare; showShare runs before the flag is
            // cleared so it can still add its success title.
            mShareUrl = url;
            if(oTitleChangeListener != null) {
                oTitleChangeListener.TitleChange(getTitle());
            }
            if(isAutoShowShare) {
                showShare(getShare());
                isAutoShowShare = false;
            }
        }
        else {
            // Any other URL is handed to the shared ad-action handler as an ad link with the go
            // method set to "2".
            AdDtoForMA ad = new AdDtoForMA();
            ad.setGomethod("2");
            ad.setAdLink(url);
            BaseApplication.getInstance();
            com.jalsalia.vsma.util.Utils.handleADAction(ad, mContext);
        }
        
        return true;
    }

    private static boolean isForumHost(String url) {
        if (url == null) {
            return false;
        }
        // Only over https, as jumpPage adds the token and secret to the URL.
        String host = Uri.parse(url).getHost();
        // Host comparison ignores case but needs an exact match, so a subdomain or another scheme
        // returns false.
        return host != null && host.equalsIgnoreCase(Uri.parse(TAGS_BBS).getHost())
                && "https".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    /**
     * 
     * addNormalParam:(为h5链接添加公共参数) 
     */
    public static String addNormalParam(String url, Context context) {
        // Login fields are added only when the user is logged in; the other six fields are always
        // present, so at least six pairs are appended. Order follows HashMap iteration and is not
        // fixed. Each value goes through String.valueOf, so a null city becomes the text null,
        // then is UTF-8 encoded.
        HashMap<String, String> params = new HashMap<String, String>();
        if(AccountHelper.getInstance().isLogin(context)) {
            AccountHelper.UserInfo userinfo = AccountHelper.getInstance().getUserInfo();
            params.put("token", userinfo.userToken);
            params.put("uid", userinfo.userId);
            params.put("userSecret", userinfo.userSecret);
        }
        params.put("city", BaseApplication.getInstance().fullProvince);
        params.put("app_name", "woshimami_android");
        params.put("app_version", Utils.getVersion());
        params.put("mid", Utils.getMid());
        params.put("platform", "android");
        params.put("system_version", Build.VERSION.RELEASE);
        
        StringBuilder urlBuilder = new StringBuilder();
        String key;
        Object val;
        for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
            Map.Entry element = (Map.Entry) iter.next();
            key = (String) element.getKey();
            val = element.getValue();
            try {
                urlBuilder.append("&").append(key).append("=").append(
                        URLEncoder.encode(String.valueOf(val), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                urlBuilder.append("&").append(key).append("=").append(val);
            }

        }
        
        String newUrl = url;
        // With a query already present the pairs are appended as they are; otherwise the first
        // leading & becomes ?, so a bare page turns into page?k=v&k2=v2.
        if(url.indexOf("?") != -1) {
            if (!urlBuilder.toString().equals("")) {
                newUrl = url + urlBuilder.toString();
            }
        }else {
            if (!urlBuilder.toString().equals("")) {
                newUrl = url + urlBuilder.toString().replaceFirst("&", "?");
            }
        }
        return newUrl;
    }

    /**
     * 
     * gotoBrand:(点击品牌). 
     */
    private void gotoBrand(String url) {
        /** 这个方法里面只有2个参数 **/
        String brandId = null;
        // Both fields stay null when their keys are missing; brand_id is used undecoded,
        // brand_name is percent-decoded.
        String brandName = null;

        // Query parsing is done by UrlParser.URLRequest; only brand_id and brand_name are read
        // from its map.
        Map<String, String> map = UrlParser.URLRequest(url);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            try {
                if (key.equals("brand_id")) {
                    brandId = value;
                }
                if (key.equals("brand_name")) {
                    brandName = URLDecoder.decode(value, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        BrandInfo info = new BrandInfo();
        info.brandId = brandId;
        info.brandName = brandName;
        // This overload passes an extra true flag, unlike the other brand launches in this class.
        ActivityHelper.startBrandDetail(mContext, info, 0, true);
    }

    private void performWapShopProduct(String url) {
        // Example: a URL ending in item-123.html splits on hyphens, the last piece 123.html
        // contains a dot, and removing .html leaves 123 as the product id. Without any hyphen a
        // failure toast is shown.
        int fi = url.indexOf("-");
        if (fi == -1) {
            ToastManager.show(mContext,"查看单品失败");
        } else {
            String[] arr = url.split("-");
            String productId = "";
            // String.split drops trailing empty pieces, so a URL ending in a hyphen yields one
            // piece and the id stays empty, in which case nothing happens and no toast appears.
            if (arr.length > 1) {
                productId = arr[arr.length - 1];
            }

            if (!TextUtils.isEmpty(productId)) {
                int cI = productId.indexOf(".");
                if (cI == -1) {
                    ToastManager.show(mContext,"查看单品失败");
                } else {
                    productId = productId.replace(".html", "");
                    if (!TextUtils.isEmpty(productId)) {
                        ActivityHelper.startProductDetail(mContext, productId, -1);
                    } else {
                        ToastManager.show(mContext,"查看单品失败");
                    }
                }
            }
        }

    }

    private void performWapShopBrand(String url) {
        int fi = url.indexOf("-");
        if (fi == -1) {
            ToastManager.show(mContext,"查看单品失败");
        } else {
            // Unlike the product case, the second piece is used, not the last: with pieces brand,
            // 12 and x.html the id is 12.
            String[] arr = url.split("-");
            String brandId = "";
            if (arr.length > 1) {
                brandId = arr[1].replace(".html", "");
            }

            if (!TextUtils.isEmpty(brandId)) {
                BrandInfo info = new BrandInfo();
                info.brandId = brandId;
                ActivityHelper.startBrandDetail(mContext, info, -1);
            }
        }
    }
    
    /**
     * 
     * getTitle:获取标题. 
     */
    private String getTitle() {
        // Returns the percent-decoded title parameter of the last share URL, or null when no share
        // URL has been captured or the key is missing.
        String title = null;
        
        if (mShareUrl != null) {
            Map<String, String> map = UrlParser.URLRequest(mShareUrl);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                try {
                    if (key.equals("title")) {
                        title = URLDecoder.decode(value, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
            return title;
        }
        return null;
    }

    /**
     * 
     * getShare:分享的内容. 
     */
    private ShareAgentActivity.MabbsSharer getShare() {
        // Builds the share payload from share_title, url, share_desc and img of the last share
        // URL; an empty share_desc gets a fixed default text. Returns null when no share URL has
        // arrived yet or decoding fails, and callers pass that null on unchanged.
        String title = null;
        String dsc = null;

        if (mShareUrl != null) {
            Map<String, String> map = UrlParser.URLRequest(mShareUrl);
            
            ShareAgentActivity.MabbsSharer sharer = new ShareAgentActivity.MabbsSharer();
            
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                try {
                    if (key.equals("share_title")) {
                        title = URLDecoder.decode(value, "utf-8");
                    }

                    if (key.equals("url")) {
                        sharer.url = URLDecoder.decode(value, "utf-8");
                    }

                    if (key.equals("share_desc")) {
                        if (value.equals("")) {
                            dsc = "妈咪说";
                        } else {
                            dsc = URLDecoder.decode(value, "utf-8");
                        }
                    }

                    if (key.equals("img")) {
                        sharer.image = URLDecoder.decode(value, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
            
            // tid is always set to an empty string for shares started here.
            sharer.tid="";
            sharer.title = title;
            sharer.content = dsc;
            
            return sharer;
        }
        return null;
    }
    
    /**
     * 
     * showShare:显示分享页面. 
     */
    public void showShare(ShareAgentActivity.MabbsSharer share) {
        // A null argument is rebuilt from the stored share URL. The success title is added only
        // while isAutoShowShare is still true, which is why handleTags calls this before clearing
        // the flag.
        if(share == null) {
            share = getShare();
        }
        Intent intent = new Intent(mContext, ShareAgentActivity.class);
        if(isAutoShowShare) {
            intent.putExtra("title", "发布成功");
        }
        intent.putExtra("SHARER", share);
        mContext.startActivity(intent);
    }
    
    public void uploadPic() {
        // The owner is recorded before the picker opens, so onActivityResult in any other handler
        // ignores the picture.
        sPicOwner = this;
        mPicPopup = new PicPopupWindows(mContext, mWebView);
    }
    
    /**
     * 
     * uploadYuerPic:育儿页发图，不带活动（编辑页可再选活动）. 
     */
    public void uploadYuerPic() {
        // Clears the activity model so no key map is sent, and sets isFromActHome so the editor
        // receives no_act_id; the login check then starts the picker.
        mActModel = null;
        isFromActHome = true;
        checkLogin(TAGS_UPLOAD_PIC);
    }
    
    /**
     * 
     * checkLogin:登录功能. 
     */
    public void checkLogin(final String action) {

        // On success the page's fill function receives token, user id, province and secret; the
        // user id is inserted without quotes, so the page gets it as a JavaScript number. Only the
        // upload action goes on to open the picker; a failed login just clears mUserToken.
        AccountHelper.getInstance().checkLogin(mContext, new AccountHelper.AccountCallback() {

            @Override
            public void UserInfo(boolean isLogin, AccountHelper.UserInfo info) {
                if(isLogin) {
                    AccountHelper.UserInfo user = info;
                    mUserToken = new UserToken(user.userToken, user.userSecret, user.userId, BaseApplication.getInstance().fullProvince);
                    String str = "javascript:fill('" + user.userToken + "'," + user.userId + ",'" + BaseApplication.getInstance().fullProvince + "','"  + user.userSecret +  "')";
                    
                    mWebView.loadUrl(str);
                    
                    if(TAGS_UPLOAD_PIC.equals(action)) {
                        uploadPic();
                    }
                    
                }else {
                    mUserToken = null;
                }
            }
        });
    }
    
    /**
     * 
     * login:登录. 
     */
    public void login() {
        // Runs on the WebView's thread via post and reads the stored user info directly, so it
        // expects the user to be logged in already.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                AccountHelper.UserInfo user = AccountHelper.getInstance().getUserInfo();
                mUserToken = new UserToken(user.userToken, user.userSecret, user.userId, BaseApplication.getInstance().fullProvince);
                String str = "javascript:fill('" + user.userToken + "'," + user.userId + ",'" + BaseApplication.getInstance().fullProvince + "','"  + user.userSecret +  "')";
                
                mWebView.loadUrl(str);
                
            }
        });
    }
    
    /**
     * 
     * logout:退出登录. 
     */
    public void logout() {
        // Asks the page to clear its own login state through its fillOut function.
        mWebView.loadUrl("javascript:fillOut()");
    }
    
    /**
     * 
     * reload:刷新页面. 
     */
    public void reload() {
        // When the first loaded URL contains the special marker, the page's
        // native_pull_down_reload function refreshes in place instead of a full WebView reload.
        if(!TextUtils.isEmpty(mSpecialReloadUrl) && mSpecialReloadUrl.indexOf(TAG_SEP_HANDLE) != -1) {
            mWebView.loadUrl("javascript:native_pull_down_reload()");
        }else {
            mWebView.reload();
        }
    }
    
    /**
     * 
     * disableFailView:是否关闭错误View. 
     */
    public void disableFailView(boolean isDisable) {
        // Dropping the reference makes the error and finish handlers skip the fail view; the click
        // listeners from initView stay attached. Passing false changes nothing.
        if(isDisable) {
            mLoadFail = null;
        }
    }
    
    @Override
    public void onExternalPageRequest(String url) {
    }
    
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
        // Dismisses the progress dialog shown by a fail-view refresh; after an error the default
        // cache mode and view visibility are restored.
        SimpleProgressDialog.getInstance().dismiss();
        if(hasPageError) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            hasPageError = false;
            
            mWebView.setVisibility(View.VISIBLE);
            if(mLoadFail != null) {
                mLoadFail.setVisibility(View.GONE);
            }    
        }
        
        if(mOnPagerListener != null) {
            mOnPagerListener.onPageFinished(url);
        }
        
        mWebView.loadUrl("javascript:getShare()");
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        SimpleProgressDialog.getInstance().dismiss();
        hasPageError = true;
        
        mWebView.setVisibility(View.GONE);
        if(mLoadFail != null) {
            mLoadFail.setVisibility(View.VISIBLE);
        }    
        // Switches to LOAD_NO_CACHE so the retry bypasses the cache; onPageFinished switches back
        // once a page loads.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        if(mOnPagerListener != null) {
            mOnPagerListener.onPageError(errorCode, description, failingUrl);
        }
    }
    
    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The file name is the text after the last slash, so an address ending in app.apk
        // downloads as app.apk; the default name is used only when the URL is null.
        if (mWebView != null) {
            String fileName = "tem.apk";
            if(url != null) {
                fileName = url.substring(url.lastIndexOf("/")+1);
            }
            AdvancedWebView.handleDownload(mContext, url, fileName);
        }
    }
    
    /**
     * Every navigation goes through handleTags, which always claims it; the other overrides only
     * call super.
     */
    private WebViewClient mCustomWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleTags(url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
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

    /**
     * Alerts become toasts and are confirmed at once so page script continues without waiting for
     * the user.
     */
    private WebChromeClient mCustomWebChromeClient = new WebChromeClient() {    
       
        @Override     
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)     
        {     
            if(message!=null) { 
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }    
            result.confirm();   
            return true;     
        }     
 
        @Override   
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)     
        {    
            // The custom dialog's content is set after show, and the findViewById calls must
            // follow setContentView or they return null.
            LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(
                    mContext).inflate(R.layout.submit_dialog_dump, null);

            final Dialog logoutDialog = new Dialog(mContext,
                    R.style.dialog);
            logoutDialog.show();
            logoutDialog.getWindow().setContentView(logoutLayout);
            TextView tv = (TextView) logoutDialog
                    .findViewById(R.id.free_notice);
            if (message != null) {
                tv.setText(message);
            }
            
            Button finish = (Button) logoutDialog.findViewById(R.id.ok);
            finish.setText(R.string.lable_ok);
            Button cancel = (Button) logoutDialog.findViewById(R.id.cancel);

            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    logoutDialog.dismiss();
                    result.confirm();   
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    logoutDialog.dismiss();
                    result.cancel();   
                }
            });
            
            // Consuming every key, including back, leaves the buttons as the only way out, so the
            // page's confirm call always gets confirm or cancel.
            logoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    return true;
                }
            });
            
            return true;     
        }     
 
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) 
        {
            // The positive button returns the edited text to the page; the neutral button cancels,
            // and the key listener below consumes all keys so back cannot leave the prompt
            // unanswered.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("对话框").setMessage(message);
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            b.setView(et).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(et.getText().toString());
                        }
                    });
            b.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @SuppressWarnings("deprecation")  
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsPrompt", "keyCode==" + keyCode+"event="+ event);
                    return true;
                }
            });
            final AlertDialog d = b.create();
            d.show();
            return true;
        };
    };

    /**
     * Reads the camera output path from mPicPopup, so uploadPic must have run first. The activity
     * map is attached only when mActModel exists, and the editor is started with request code 3.
     */
    private void gotoModifyPic() {
        
        Intent intent = new Intent();
        intent.setClass(mContext, ModifyUploadPicActivity.class);
        intent.putExtra("from", "camera");
        if(isFromActHome) {
            intent.putExtra("no_act_id", true);
            isFromActHome = false;
        }
        
        intent.putExtra("file_path", mPicPopup.getSavePath());
        intent.putExtra("default_size", AppConfig.getScreenWidth((Activity)mContext));
        intent.putExtra("img_type", 2);
        
        HashMap<String, String> map = new HashMap<String, String>();
        if(mActModel != null) {
            map.put("hd_id", mActModel.hd_id);
            map.put("hd_type", mActModel.hd_type);
            map.put("title", mActModel.title);
            intent.putExtra("key", map);
        }
        
        ((Activity)mContext).startActivityForResult(intent, 3);
    }
    
    /**
     * Results go to the WebView first; picture handling then runs only for the owning handler with
     * picture handling enabled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
        
        // 1: picture taken with the camera
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK && isHandlePic && sPicOwner == this) {
            // The editor is opened 1000 ms after the camera returns; this Handler uses the looper
            // of the thread delivering the result.
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    gotoModifyPic();
                }
            }, 1000);        
        }
        
        // 2: picture picked from the album
        if (requestCode == 2
                && data != null && isHandlePic && sPicOwner == this) {
            // The returned album intent is reused and retargeted to the editor, so whatever it
            // carries is passed on.
            data.setClass(mContext, ModifyUploadPicActivity.class);
            data.putExtra("from", "pics");
            if(isFromActHome) {
                data.putExtra("no_act_id", true);
                isFromActHome = false;
            }
            data.putExtra("default_size", AppConfig.getScreenWidth((Activity)mContext));
            data.putExtra("img_type", 2);
            
            HashMap<String, String> map = new HashMap<String, String>();
            if(mActModel != null) {
                map.put("hd_id", mActModel.hd_id);
                map.put("hd_type", mActModel.hd_type);
                map.put("title", mActModel.title);
                data.putExtra("key", map);
                
                // An activity id of "0" is treated like no activity, so no_act_id is set even with
                // a model present.
                if("0".equals(mActModel.hd_id)) {
                    data.putExtra("no_act_id", true);
                    isFromActHome = false;
                }
            }
            
            ((Activity)mContext).startActivityForResult(data, 3);
        }
    }
    
    /**
     * Non-static inner class holding decoded query values; each field stays null when its key is
     * absent.
     */
    private class CurActModel {
        public String hd_id;
        public String hd_type;
        public String title;
    }
    
    /**
     * Each call replaces the previous model; a decode failure silently leaves that field null.
     */
    private void setActModel(String url) {
        mActModel = new CurActModel();
        Map<String, String> map = UrlParser.URLRequest(url);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            try {
                if(key.equals("hd_id")) {
                    mActModel.hd_id = URLDecoder.decode(value, "utf-8");
                }
                
                if(key.equals("hd_type")) {
                    mActModel.hd_type = URLDecoder.decode(value, "utf-8");
                }
                
                if(key.equals("title")) {
                    mActModel.title = URLDecoder.decode(value, "utf-8");
                }
            }catch(UnsupportedEncodingException e) {
            }
        }
    }
    
    public void setOnPagerListener(OnPagerListener onPagerErrorListener) {
        this.mOnPagerListener = onPagerErrorListener;
    }
    
    /**
     * Called after this class's own finish or error handling has run.
     */
    public interface OnPagerListener { 
        public void onPageFinished(String url);
        public void onPageError(int errorCode, String description, String failingUrl);
    }
    
    public void setTextChangeListener(TitleChangeListener titleChangeListener) {
        this.oTitleChangeListener = titleChangeListener;
    }
    
    /**
     * Receives the decoded title from the latest share URL, which may be null.
     */
    public interface TitleChangeListener {
        public void TitleChange(String title);
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Shows the progress dialog, which onPageFinished or onPageError dismisses, then reloads
        // with mWebView.reload directly, bypassing the pull-down path in reload().
        if(v.equals(mLoadFail) || v.getId() == R.id.failed_refresh) {
            SimpleProgressDialog.getInstance().show(mContext);
            mWebView.reload();
        }
        
        if(v.equals(mSareView)) {
            Intent intent = new Intent(mContext, ShareAgentActivity.class);
            // getShare may return null when no share URL has arrived yet, and that null is passed
            // to the share screen.
            intent.putExtra("SHARER", getShare());
            mContext.startActivity(intent);
        }
    }

}
