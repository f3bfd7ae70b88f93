package com.jalsalia.cart.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.base.LocalBroadcasts;
import com.jalsalia.cart.customui.R;
import com.jalsalia.cart.customui.titlebar.ISDKTitleBar;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;

/**
 * Template of the cart module's screens: onCreate sets provideLayoutResId(), sets up the default
 * title bar when the layout includes one, then calls initView, initListener and initData. The
 * actions of provideBroadcastActions() are received in onReceiveBroadcast until onDestroy.
 */
public abstract class BaseActivity extends FragmentActivity implements ISDKTitleBar {

    protected SimpleTitleBar mSDKTitleBar;

    private View mRootView;

    private BroadcastReceiver mReceiver;

    protected abstract int provideLayoutResId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideLayoutResId());
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        mRootView = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        if (showDefaultTitleBar()) {
            initSDKTitleBar();
        }
        initView(savedInstanceState);
        initListener();
        registerBroadcasts();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcasts.unregisterLocalReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * True when the layout includes the default title bar (R.id.titlebar).
     */
    protected boolean showDefaultTitleBar() {
        return findViewById(R.id.titlebar) != null;
    }

    public SimpleTitleBar getDefaultTitleBar() {
        if (mSDKTitleBar == null) {
            mSDKTitleBar = SimpleTitleBar.from(this);
        }
        return mSDKTitleBar;
    }

    /**
     * Builds the default title bar with a back button on the left; its clicks go to this screen's
     * ISDKTitleBar methods.
     */
    protected void initSDKTitleBar() {
        getDefaultTitleBar();
        mSDKTitleBar.setSDKTitlebarListener(this);
        mSDKTitleBar.leftSide().icon(com.jalsalia.cart.R.drawable.titlebar_back).build();
    }

    @Override
    public void onTitleClicked() {
    }

    @Override
    public void onLeftClicked() {
        finish();
    }

    @Override
    public void onRightClicked() {
    }

    protected String[] provideBroadcastActions() {
        return null;
    }

    protected void onReceiveBroadcast(String action, Intent intent) {
    }

    private void registerBroadcasts() {
        String[] actions = provideBroadcastActions();
        if (actions == null || actions.length == 0) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadcast(intent.getAction(), intent);
            }
        };
        LocalBroadcasts.registerLocalReceiver(mReceiver, actions);
    }
}
