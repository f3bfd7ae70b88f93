/*
 * Shows one topic page inside a pull-to-refresh WebView and keeps a few helpers in step with what
 * the page loads. The constructor builds and configures the views at once, but nothing is fetched
 * until loadData installs the link client and loads the stored url. getViewStatus reports true
 * only before that step, and reloadUrl acts only after it. Every url loaded here or followed from
 * a link inside the page goes to an optional UrlParamsScanner, and in-page links are rewritten by
 * Utils.dealUrlAddUserName and kept in the same WebView. A progress callback shows a bar while
 * loading and, on completion, updates the CacheManager entry for the constructor's url.
 */
package com.jalsalia.vsma.ui.product;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.manage.db.CacheManager;
import com.jalsalia.vsma.ui.common.NewBaseView;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.UrlParamsScanner;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.util.shake.ShakerIntegrate;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshWebView;

/**
 * 每个专场专题的页面数据
 */
public class TopicView extends NewBaseView {

	private Context mContext;
	private PullToRefreshWebView refreshWebView;
	private WebView subject_web;
	private ProgressBar web_progress;
	private int type;
	private String url;
	private String zone_id;
	private LayoutInflater inflater;
	private View view,web_topic;
	/**
	 * Optional; dueShakerByUrl does nothing while it is null.
	 */
	private ShakerIntegrate.IShakeControler shaker_ctrl;
	private Link2IntentClient linkClient;
	
	private String is_preload;
	/**
	 * Optional; each load skips scanning while it is null.
	 */
	UrlParamsScanner scanner;

	public TopicView(Context context, int page_Type,String url,String zone_id,String is_preload) {
		mContext = context;
		type = page_Type;
		this.url = url;
		this.zone_id = zone_id;
		this.is_preload = is_preload;
		inflater = LayoutInflater.from(context);
		// initViews runs here, so getView is usable right after construction, but the page stays
		// empty until loadData.
		initViews();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(7) 
	private void initViews(){
		view = inflater.inflate(R.layout.topic_view, null);
		web_topic = view.findViewById(R.id.web_topic);
		refreshWebView = (PullToRefreshWebView)view.findViewById(R.id.subject_web);
		// Pull-down reloads the page already shown and runs the base class refresh. It then ends
		// the refresh animation at once, without waiting for the page to finish. Pull-up does
		// nothing.
		refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            	if(subject_web!=null) subject_web.reload();
            	refresh(mContext);
            	refreshWebView.onPullDownRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) { }
        });
		subject_web = refreshWebView.getRefreshableView();

		try {
			// Build.VERSION.SDK is a string, so it is parsed; a parse failure is caught and the
			// WebView keeps its default layer type. On API 11 and above it is switched to software
			// rendering.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
				initLayerTypeSoft();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		web_progress = (ProgressBar)view.findViewById(R.id.web_progress);
		// For any type other than 110 the progress bar is resized to 8dp tall with a 6.5dp top
		// margin; type 110 keeps the layout's own parameters.
		if(type!=110){
			RelativeLayout.LayoutParams the_pb_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 8f));
			the_pb_lp.setMargins(0, Utils.dip2px(mContext, 6.5f), 0, 0);
			web_progress.setLayoutParams(the_pb_lp);
		}
		
		view.findViewById(R.id.vipnew_header).setVisibility(View.GONE);
		web_topic.setVisibility(View.VISIBLE);
		subject_web.getSettings().setBuiltInZoomControls(false);
		subject_web.getSettings().setSupportZoom(true);
		// JavaScript must stay on for shakeMatch, which calls a page function through a
		// javascript: url.
		subject_web.getSettings().setJavaScriptEnabled(true);
		subject_web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		subject_web.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100 the bar shows the progress. At 100 it is hidden and CacheManager is
				// updated with the field url, the one given to the constructor, not the page now
				// showing.
				if(newProgress<100)
				{
					web_progress.setVisibility(View.VISIBLE);
					web_progress.setProgress(newProgress);
				}
				else
				{
					web_progress.setVisibility(View.GONE);
					CacheManager.getInstance().updateBrandDate(url);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	
	@TargetApi(11) 
	private void initLayerTypeSoft(){
		if(subject_web!=null) subject_web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public View getView(){
		return view;
	}
	public int getViewType(){
		return type;
	}
	/**
	 * True while loadData has not yet run (no link client) and a url was given; false afterwards
	 * or when url is null.
	 */
	public boolean getViewStatus(){
		return Utils.isNull(linkClient)&&url!=null;
	}
	
	public void loadData(){
		// The client is set before loading, so the first in-page link already gets the user-name
		// rewrite.
		linkClient = new Link2IntentClient();
		subject_web.setWebViewClient(linkClient);
		loadUrl(url);
	}
	
	public void shakeMatch(){
		if(subject_web!=null) subject_web.loadUrl("javascript:customerShakedMobilePhone()");
	}
	
	private void loadUrl(String url) {
		// The load was guarded by SDK_INT < FROYO with no else, so no current device loaded it.
	        subject_web.loadUrl(url);
		// Every url passed here goes to the scanner.
		if (scanner != null){
			scanner.scanUrlParams(url);
		}
	}

	@Override
	public void backFirstOne() {
		super.backFirstOne();
		if(!Utils.isNull(subject_web)){
			subject_web.scrollTo(0, 0);
		}
	}
	public void setShakeControler(ShakerIntegrate.IShakeControler shaker_ctrl){
		this.shaker_ctrl = shaker_ctrl;
	}

	public void setUrlParamsScanner(UrlParamsScanner s){
		this.scanner = s;
	}
	
	/**
	 * true initializes the sensor and registers the listener; false unregisters it.
	 */
	private void dueShakerByUrl(boolean shouldCheckWeb) {
		if (shaker_ctrl != null) {
			if (shouldCheckWeb) {
				shaker_ctrl.initSensor();
				shaker_ctrl.toRegister();
			} else
				shaker_ctrl.unRegister();
		}
	}

	/*在当前页面中打开链接，并附加用户名参数*/
	private class Link2IntentClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			url = Utils.dealUrlAddUserName(mContext, url);
			LogUtils.info("url:"+url);
			view.loadUrl(url);
			if (scanner != null) {
				scanner.scanUrlParams(url);
			}
			return true;
		}
		@Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
        }
	}
	
	/**
	 * 重新加载当前自定义URL主面板
	 * */
	public void reloadUrl() {
		// Reloads only after loadData has run (getViewStatus false). It uses the WebView's current
		// url, so the page the user navigated to is reloaded and scanned again.
		if (!getViewStatus() && !Utils.isNull(subject_web)) {
			loadUrl(subject_web.getUrl());
		}
	}
}
