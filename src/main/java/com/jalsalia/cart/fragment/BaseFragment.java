/*
 * Runs a fixed setup order for subclasses: the view is inflated and wired in onCreateView,
 * broadcasts are registered and data loaded in onActivityCreated, and the receiver is released in
 * onDestroy. The title bar is looked up lazily from the root view and cached until the next view
 * creation.
 */
package com.jalsalia.cart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.base.LocalBroadcasts;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;

/**
 * Template of the cart module's fragments: onCreateView inflates provideLayoutResId() and calls
 * initView and initListener; onActivityCreated calls initData. The actions of
 * provideBroadcastActions() are received in onReceiveBroadcast until onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;

    private SimpleTitleBar mDefaultTitleBar;

    private BroadcastReceiver mReceiver;

    protected abstract int provideLayoutResId();

    protected abstract void initView(View rootView);

    protected abstract void initListener();

    protected abstract void initData(View rootView, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(provideLayoutResId(), container, false);
        // Reset so a recreated view has its title bar looked up again instead of keeping the one
        // from the old root.
        mDefaultTitleBar = null;
        initView(mRootView);
        initListener();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before initData means broadcasts sent while the data loads are already
        // received.
        registerBroadcasts();
        initData(mRootView, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Released in onDestroy rather than onDestroyView, so broadcasts still arrive while the
        // fragment exists without a view.
        if (mReceiver != null) {
            LocalBroadcasts.unregisterLocalReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    public View getRootView() {
        return mRootView;
    }

    public SimpleTitleBar getDefaultTitleBar() {
        // Looked up on first use, so it must not be called before onCreateView has set the root
        // view.
        if (mDefaultTitleBar == null) {
            mDefaultTitleBar = SimpleTitleBar.from(mRootView);
        }
        return mDefaultTitleBar;
    }

    protected String[] provideBroadcastActions() {
        return null;
    }

    protected void onReceiveBroadcast(String action, Intent intent) {
    }

    private void registerBroadcasts() {
        // Prevents a second receiver when onActivityCreated runs again for the same instance, such
        // as after its view is recreated.
        if (mReceiver != null) {
            return;
        }
        String[] actions = provideBroadcastActions();
        // No receiver is created when the subclass names no actions.
        if (actions == null || actions.length == 0) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is passed separately so subclasses can switch on it directly.
                onReceiveBroadcast(intent.getAction(), intent);
            }
        };
        LocalBroadcasts.registerLocalReceiver(mReceiver, actions);
    }
}
