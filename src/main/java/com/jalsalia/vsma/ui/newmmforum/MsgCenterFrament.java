/*
 * Shows the message-center web page inside a pull-to-refresh web view and records TCAgent page
 * events on resume and pause. The content view is inflated once and reused across onCreateView
 * calls. WebHandler loads the page with the common parameters, then reloads it on pull-down and on
 * every resume.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.view.AdvancedWebView;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshAdvanWebView;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshBase;

/**
 * 消息中心
 */
public class MsgCenterFrament extends BaseFragment implements View.OnClickListener{
    private View mContentView;
    private Context mContext;
    private View mLoadFail,mLoadFailButton;
    private PullToRefreshAdvanWebView mWebView;
    private WebHandler mWebHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reused view: it is inflated and initialised only on the first call.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.activity_forum_web_layout, null);
            initView();

        } else {
            // A view can have only one parent, so it is detached from the previous container
            // before being returned for the new one.
            if (mContentView.getParent() != null)
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {
        ((TextView) mContentView.findViewById(R.id.title)).setText("消息");
        mWebView = (PullToRefreshAdvanWebView) mContentView.findViewById(R.id.forum_webview);
        // WebHandler drives the inner AdvancedWebView, not the pull-to-refresh wrapper.
        mWebHandler = new WebHandler(mContext,mWebView.getRefreshableView());

        mWebHandler.loadUrl(getActivity().getIntent(), WebHandler.addNormalParam("https://forum.example/mlist",mContext));
        mWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AdvancedWebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {
                mWebHandler.reload();
                // Both refresh indicators are completed right after reload is called, not when the
                // page finishes loading.
                mWebView.onPullDownRefreshComplete();
                mWebView.onPullUpRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<AdvancedWebView> refreshView) {

            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(),"消息中心");
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(),"消息中心");
        // Reloads whenever the fragment resumes. The null check covers a resume before initView
        // has run.
        if (mWebHandler!=null)
            mWebHandler.reload();
    }


}
