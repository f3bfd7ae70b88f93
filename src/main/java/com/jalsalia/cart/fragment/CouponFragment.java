/*
 * Shows the user's coupons through the layout, view, listener, data and broadcast hooks of
 * BaseFragment. initData creates the adapter and requests the list with a progress indicator. A
 * successful request only hides the progress, and the list reaches the screen when a
 * COUPON_LIST_REFRESH broadcast arrives and reads the controller's cached list. switchState shows
 * either the list or the empty view, and tapping the empty view requests again.
 */
package com.jalsalia.cart.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.synerel.base.utils.ToastUtils;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.adapter.CouponListAdapter;
import com.jalsalia.cart.control.CouponActionConstants;
import com.jalsalia.cart.control.CouponController;
import com.jalsalia.cart.manager.VipAPICallback;
import com.jalsalia.cart.model.entity.CouponItem;

import java.util.List;

public class CouponFragment extends BaseFragment {

    protected CouponListAdapter mAdapter;

    protected CouponController mCouponController;

    protected ListView mCouponList_LV;

    protected View mNoCouponList_V;

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View rootView) {
        mCouponList_LV = (ListView) rootView.findViewById(R.id.coupon_list_lv);
        mNoCouponList_V = rootView.findViewById(R.id.noCouponView);

        // Both views start hidden, so nothing shows until data arrives or the request fails.
        mCouponList_LV.setVisibility(View.GONE);
        mNoCouponList_V.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mNoCouponList_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoCouponList_VClicked();
            }
        });
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[] {
                CouponActionConstants.COUPON_LIST_REFRESH
        };
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent obj) {
        // The list is filled only here, from the controller's cached list, after the refresh
        // broadcast.
        if (CouponActionConstants.COUPON_LIST_REFRESH.equals(action)) {
            // 使用本地缓存数据，不去请求网络
            updateDataToUI(mCouponController.getCouponList());
        }
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mCouponController = CouponController.getInstance();
        mAdapter = new CouponListAdapter(getActivity());
        mCouponList_LV.setAdapter(mAdapter);

        requestCouponList();
    }

    protected void requestCouponList() {
        final Context context = getActivity();
        CartSupport.showProgress(context);
        mCouponController.requestCouponList(context, new VipAPICallback() {
            @Override
            public void onSuccess(Object obj) {
                onRequestCouponListSuccess(context, obj);
            }

            @Override
            public void onFailed(AjaxStatus status) {
                onRequestCouponListFailed(context, status);
            }
        });
    }

    /**
     * Success does not touch the views; the UI waits for the refresh broadcast.
     */
    protected void onRequestCouponListSuccess(Context context, Object obj) {
        CartSupport.hideProgress(context);
    }

    protected void onRequestCouponListFailed(Context context, AjaxStatus status) {
        CartSupport.hideProgress(context);
        ToastUtils.showToast(R.string.sdk_pms_err_request_failed);
        // With an empty adapter this shows the empty view, which gives the user something to tap
        // to retry.
        switchState();
    }

    protected void updateDataToUI(List<CouponItem> list) {
        mAdapter.setData(list);
        switchState();
    }

    protected void switchState() {
        // The choice depends on the adapter's contents, not on whether the last request succeeded.
        if (mAdapter.isEmpty()) {
            mCouponList_LV.setVisibility(View.GONE);
            mNoCouponList_V.setVisibility(View.VISIBLE);
        } else {
            mCouponList_LV.setVisibility(View.VISIBLE);
            mNoCouponList_V.setVisibility(View.GONE);
        }
    }

    protected void onNoCouponList_VClicked() {
        requestCouponList();
    }

}
