/*
 * Shows a bundled HTML page in a WebView under a fixed title and records entry to the about page
 * with the statistics library.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.ui.common.BaseActivity;

public class AboutShowActivity extends BaseActivity{
	WebView webView;
	TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_show);
		init();
		CpPage cpPage = new CpPage(CpPageDefine.PageMonAboutUs);
		CpPage.enter(cpPage);
	}

	private void init(){
		webView = (WebView) findViewById(R.id.content);
		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl("file:///android_asset/about_content.html");
		title = (TextView) findViewById(R.id.title);
		title.setText("关于我是妈咪");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
