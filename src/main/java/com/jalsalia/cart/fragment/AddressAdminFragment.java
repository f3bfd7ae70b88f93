/*
 * Address management screen: shows the shared CheckoutController's address list, lets the user add
 * an address from the title bar or from the empty-state button, and does not react to item taps.
 * initData first shows whatever list the controller already holds, then requests a fresh one with
 * a progress indicator. The answer comes back as a local broadcast, which hides the progress and
 * refreshes the UI. The adapter is told about resume and pause, and the receiver registered in
 * initListener is removed in onDestroy.
 */
package com.jalsalia.cart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ViewUtils;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.adapter.AddressListAdapter;
import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.result.CheckoutActionConstants;

/**
 *
 * 管理/新增/修改地址 界面
 *
 */

public class AddressAdminFragment extends BaseFragment {

    private SimpleTitleBar mSimpleTitleBar;
    private Button mAddressAdd_btn;

    private CheckoutController mCheckoutController;

    private ListView mAddressList_LV;
    private View mAddressNone_V;// none address

    private AddressListAdapter mAddressListAdapter;

    /**
     * Hides the progress for either action, so a failed request also ends the spinner; the failure
     * branch does nothing more.
     */
    private BroadcastReceiver mAddressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CartSupport.hideProgress(getActivity());
            String action = intent.getAction();
            if (CheckoutActionConstants.ADDRESS_LIST_CHANGED.equals(action)) {
                CartSupport.hideProgress(getActivity());
                updateDataToUI(false);
            } else if (CheckoutActionConstants.ADDRESS_SINGLE_FAILED.equals(action)) {

            }
        }
    };

    @Override
    protected int provideLayoutResId() {
        return R.layout.address_list;
    }

    @Override
    public void onStart() {
        super.onStart();
        CpPage page = new CpPage(CpConfig.page_prefix + "address_manage");
        CpPage.enter(page);
    }

    @Override
    protected void initView(View rootView) {
        // Back icon on the left and an add text with an icon on the right; the right side is
        // hidden just below until the list is known to be non-empty.
        mSimpleTitleBar = SimpleTitleBar.from(getRootView())
                .title(R.string.checkout_address_admin_title).leftSide()
                .icon(R.drawable.titlebar_back).build().rightSide()
                .text(R.string.checkout_address_add).leftIcon(R.drawable.common_submit__sdk).build();

        mAddressList_LV = (ListView) rootView.findViewById(R.id.address_list_lv);
        mAddressNone_V = rootView.findViewById(R.id.address_none_v);
        mAddressAdd_btn = (Button) mAddressNone_V.findViewById(R.id.none_address_add_btn);

        // Both the list and the empty view start hidden so neither shows before data is known.
        ViewUtils.setViewGone(mAddressList_LV);
        ViewUtils.setViewGone(mAddressNone_V);
        mSimpleTitleBar.rightSide().gone();
    }

    @Override
    protected void initListener() {
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }).build().rightSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        }).build();

        // No item click here, unlike the address selection screen.
        mAddressList_LV.setOnItemClickListener(null);
        mAddressAdd_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addAddress();
            }
        });

        // Registered here and removed in onDestroy; it listens for both list changes and
        // single-address failures.
        LocalBroadcasts.registerLocalReceiver(mAddressReceiver
                , CheckoutActionConstants.ADDRESS_LIST_CHANGED
                , CheckoutActionConstants.ADDRESS_SINGLE_FAILED);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Shows cached data first with init=true, then asks for a fresh list whose result arrives
        // through mAddressReceiver.
        mCheckoutController = CheckoutController.getInstance();
        updateDataToUI(true);
        requestAddressList();
    }

    /**
     * init=true keeps the empty view hidden even with no addresses, so the placeholder does not
     * flash before the first response; later refreshes pass false and show it. The title-bar add
     * button is shown only with a non-empty list, because the empty view carries its own add
     * button.
     */
    private void updateDataToUI(boolean init) {
        // The adapter is created once and reused; later calls only replace its data.
        if (mAddressListAdapter == null) {
            mAddressListAdapter = new AddressListAdapter(getActivity(), mCheckoutController);
            mAddressList_LV.setAdapter(mAddressListAdapter);
        }

        mAddressListAdapter.setData(mCheckoutController.getAddressList());
        mAddressListAdapter.notifyDataSetInvalidated();

        if (mAddressListAdapter.isEmpty()) {
            if (init) {
                ViewUtils.setViewGone(mAddressNone_V);
            } else {
                ViewUtils.setViewVisible(mAddressNone_V);
            }
            ViewUtils.setViewGone(mAddressList_LV);
            mSimpleTitleBar.rightSide().gone();
        } else {
            ViewUtils.setViewVisible(mAddressList_LV);
            ViewUtils.setViewGone(mAddressNone_V);
            mSimpleTitleBar.rightSide().visible();
        }
    }

    // 请求加载地址列表
    private void requestAddressList() {
        CartSupport.showProgress(getActivity());
        mCheckoutController.requestAddressList(getActivity());
    }

    // 添加地址
    private void addAddress() {
        // mCheckoutController is set only in initData, so this skips the call if that has not run.
        if (mCheckoutController != null) {
            mCheckoutController.addAddress(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until updateDataToUI has run once.
        if (mAddressListAdapter != null) {
            mAddressListAdapter.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAddressListAdapter != null) {
            mAddressListAdapter.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initListener so the receiver does not outlive the fragment.
        LocalBroadcasts.unregisterLocalReceiver(mAddressReceiver);
    }
}
