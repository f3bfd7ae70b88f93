/*
 * Shows a payment page in a WebView and turns its outcome into an "action_pay_result" broadcast.
 * The page URL and request headers come from the intent extras "data" and "header". Navigation is
 * intercepted, and when it reaches either of the two return hosts, the pay_result query parameter
 * decides between success (code 100) and failure (200). Pressing back broadcasts a cancel with
 * code 300, and each of these paths then finishes the activity.
 */
package com.jalsalia.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synerel.base.LocalBroadcastManager;
import com.jalsalia.pay.common.PayUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PayWebViewActivity extends Activity {

	private static final String V_PAY_HOST = "m.payhost-two.example";
	private static final String JALSALIA_PAY_HOST = "m.payhost-one.example";
	/**
	 * Set only when a return URL is intercepted, and read by setResultAndFinish.
	 */
	private boolean isSuccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webview = new WebView(this);
		this.setContentView(webview);
		String res = getIntent().getStringExtra("data");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				//证书校验失败时取消加载
				handler.cancel();
			};
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				URL aURL;
				try {
					aURL = new URL(url);
					// Both hosts are handled the same way; only the pay_result parameter decides
					// the outcome.
					if(JALSALIA_PAY_HOST.equals(aURL.getHost()) || V_PAY_HOST.equals(aURL.getHost())){
						Map paramMap = PayUtils.URLRequest(url);
						String status = (String) paramMap.get("pay_result");
						isSuccess = false;
						// Only the exact string "1" counts as success; a missing or different
						// value is a failure.
						if(status!=null && "1".equals(status)){
							isSuccess = true;
						}
						setResultAndFinish();
						return true;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// Any other URL, including one that URL cannot parse, loads in this same WebView,
				// not in an outside app.
				view.loadUrl(url);
				return true;
			}
		});
		// The headers arrive as a serialized HashMap and are sent with this first load only; loads
		// from shouldOverrideUrlLoading pass none.
		HashMap<String, String> headerMap = (HashMap<String, String>) getIntent().getSerializableExtra("header");
		webview.loadUrl(res, headerMap);
		
	}
	
	private void setResultAndFinish(){
        Intent it = new Intent("action_pay_result");
        if(isSuccess){
            //支付成功
            it.putExtra("pay_result_code", 100);
            it.putExtra("pay_result_msg", "支付成功");
        } else {
            it.putExtra("pay_result_code", 200);
            it.putExtra("pay_result_msg", "支付失败");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        finish();
	}
	
	@Override
	public void onBackPressed() {
	    Intent it = new Intent("action_pay_result");
        it.putExtra("pay_result_code", 300);
        it.putExtra("pay_result_msg", "支付取消");
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
		finish();
	}

}
