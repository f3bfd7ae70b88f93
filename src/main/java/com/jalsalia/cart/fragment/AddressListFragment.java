/*
 * Address selection screen: lists the addresses held by the shared CheckoutController, and tapping
 * one hands it to the controller and closes the screen. Adding works from the title bar or from
 * the empty-state button. initData shows cached addresses, then requests a fresh list with a
 * progress indicator. The reply arrives as a local ADDRESS_LIST_CHANGED broadcast that refreshes
 * the UI. The receiver registered in initListener is removed in onDestroy.
 */
package com.jalsalia.cart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ViewUtils;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.adapter.AddressListAdapter;
import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.AddressInfo;
import com.jalsalia.cart.model.result.CheckoutActionConstants;

/**
 *
 * 地址选择界面
 *
 */

public class AddressListFragment extends BaseFragment {
    private SimpleTitleBar mSimpleTitleBar;
    private Button mAddressAdd_btn;

    private CheckoutController mCheckoutController;

    private ListView mAddressList_LV;
    private View mAddressNone_V;// none address

    private AddressListAdapter mAddressListAdapter;

    private BroadcastReceiver mAddressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any received broadcast ends the progress indicator; only list changes refresh the
            // UI.
            CartSupport.hideProgress(getActivity());
            String action = intent.getAction();
            if (CheckoutActionConstants.ADDRESS_LIST_CHANGED.equals(action)) {
                updateDataToUI(false);
            }
        }
    };

    @Override
    protected int provideLayoutResId() {
        return R.layout.address_list;
    }

    @Override
    protected void initView(View rootView) {
        // Back icon on the left and an add text with an icon on the right; the right side stays
        // hidden until data shows a non-empty list.
        mSimpleTitleBar = SimpleTitleBar.from(getRootView())
                .title(R.string.checkout_address_select_title).leftSide()
                .icon(R.drawable.titlebar_back).build().rightSide()
                .text(R.string.checkout_address_add)
                .leftIcon(R.drawable.common_submit__sdk).build();

        mAddressList_LV = (ListView) rootView.findViewById(R.id.address_list_lv);
        mAddressNone_V = rootView.findViewById(R.id.address_none_v);
        mAddressAdd_btn = (Button) mAddressNone_V.findViewById(R.id.none_address_add_btn);

        // The list and the empty view start hidden until the first update decides which one to
        // show.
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

        // select
        mAddressList_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 通知选中的地址并关闭界面
                if (mAddressListAdapter != null) {
                    // The adapter gives the AddressInfo at the tapped position; the controller is
                    // notified before the screen closes.
                    AddressInfo addressInfo = mAddressListAdapter.getItem(position);
                    mCheckoutController.dispatchAddressSelected(addressInfo);
                    onClickSelected();
                }
            }
        });
        mAddressAdd_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addAddress();
            }
        });

        // Only list changes are listened for here; the management screen also listens for
        // single-address failures.
        LocalBroadcasts.registerLocalReceiver(mAddressReceiver
                , CheckoutActionConstants.ADDRESS_LIST_CHANGED);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Cached data is shown first with init=true, and the fresh list then arrives through
        // mAddressReceiver.
        mCheckoutController = CheckoutController.getInstance();
        updateDataToUI(true);
        requestAddressList();
    }

    /**
     * With init=true an empty list shows neither the list nor the placeholder, which avoids a
     * flash before the response; later refreshes show the placeholder. The title-bar add button
     * appears only when addresses exist.
     */
    private void updateDataToUI(boolean init) {
        // The adapter is created once and reused, and each refresh only swaps its data.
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
        // The progress indicator shown here is hidden by mAddressReceiver when the broadcast
        // arrives.
        CartSupport.showProgress(getActivity());
        mCheckoutController.requestAddressList(getActivity());
    }

    // 添加地址
    private void addAddress() {
        // Skips the call if initData has not yet set the controller.
        if (mCheckoutController != null) {
            mCheckoutController.addAddress(getActivity());
        }
    }

    /**
     * Runs after a selection is dispatched; it is protected so a subclass can replace the default
     * of finishing the host activity.
     */
    protected void onClickSelected() {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initListener.
        LocalBroadcasts.unregisterLocalReceiver(mAddressReceiver);
    }
}
