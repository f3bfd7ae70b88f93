package com.jalsalia.vsma.ui.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.view.BaseWebView;

public class SimpleWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys for the page URL and the title text.
     */
    public static String URL = "url";
    public static String TITLE = "title";

    private boolean isFrameWork;
    protected BaseWebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_web);

        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        TextView txt_title = (TextView) findViewById(R.id.title);
        txt_title.setText(title);
        findViewById(R.id.right_button).setVisibility(View.GONE);
        String url = intent.getStringExtra(URL);

        ProgressBar bar = (ProgressBar) findViewById(R.id.progress_horizontal);
        web = (BaseWebView) findViewById(R.id.web_view);
        web.bindProgressBar(bar);
        // wrapWapUrl runs before loading, so subclasses can alter the URL.
        loadUrl(wrapWapUrl(url));

        View back = findViewById(R.id.left_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // This private field is only ever set to false, so the finish branch in onKeyDown always
        // applies to back with no history.
        isFrameWork = false;
    }

    protected void loadUrl(String url) {
        web.loadUrl(url);
    }

    /**
     * Returns the URL to load; subclasses may override to adjust it.
     */
    public String wrapWapUrl(String url) {
        return url;
    }

    @Override
    public void onClick(View view) {
    	NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
        case R.id.left_button:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Back steps through web history first. Back with no history finishes the activity; other keys
     * get default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        } else if (isFrameWork || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            finish();
            return true;
        }
    }

	@Override
    protected void onDestroy() {
        // destroy() is called only on API level 14 and above.
        if (Build.VERSION.SDK_INT >= 14) {
            web.destroy();
        }
        super.onDestroy();
    }
}
