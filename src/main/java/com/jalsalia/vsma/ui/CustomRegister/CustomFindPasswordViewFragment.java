package com.jalsalia.vsma.ui.CustomRegister;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 找回密码：the session flow's find-password page (SDK_SESSION_FindPWDFragment), shown as the
 * web page on the same host as the login terms link (CustomLoginFragment).
 */
public class CustomFindPasswordViewFragment extends Fragment {

	public static final String FIND_PASSWORD_URL = "http://feed.example/findpwd";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page rather than in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(FIND_PASSWORD_URL);
		return webView;
	}
}
