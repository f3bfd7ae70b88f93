/*
 * Lists the coupons usable for one supplier, lets the user select one and exposes that choice
 * through getSelectedCouponItem. initData creates the adapter and sends the request through
 * CouponController with a callback. On success the adapter is filled; on failure a toast is shown.
 * In both cases switchState toggles between the list and the empty view, and tapping the empty
 * view requests again. setSupplierId has to be called before initData sends the request, otherwise
 * mSupplierId is still null when it is passed.
 */
package com.jalsalia.cart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.synerel.base.utils.ToastUtils;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.adapter.UsableCouponListAdapter;
import com.jalsalia.cart.control.CouponController;
import com.jalsalia.cart.manager.VipAPICallback;
import com.jalsalia.cart.model.entity.CouponItem;

import java.util.List;

/**
 * 可用优惠券列表
 */
public class UsableCouponFragment extends BaseFragment implements AdapterView.OnItemClickListener {
  protected ListView mCouponList_LV;
  protected View mNoCouponList_V;
  protected UsableCouponListAdapter mAdapter;
  protected CouponController mCouponController;
  /**
   * Passed with every coupon request; null until setSupplierId is called.
   */
  protected String mSupplierId;

  public static UsableCouponFragment newInstance() {
    return new UsableCouponFragment();
  }

  @Override
  protected int provideLayoutResId() {
    return R.layout.fragment_coupon;
  }

  @Override
  protected void initView(View rootView) {
    mCouponList_LV = (ListView) rootView.findViewById(R.id.coupon_list_lv);
    mNoCouponList_V = rootView.findViewById(R.id.noCouponView);

    // default hide all views
    mCouponList_LV.setVisibility(View.GONE);
    mNoCouponList_V.setVisibility(View.GONE);
  }

  @Override
  protected void initListener() {
    mCouponList_LV.setOnItemClickListener(this);
    mNoCouponList_V.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        onNoCouponList_VClicked();
      }
    });
  }

  @Override
  protected void initData(View rootView, Bundle savedInstanceState) {
    mCouponController = CouponController.getInstance();
    mAdapter = new UsableCouponListAdapter(getActivity());
    mCouponList_LV.setAdapter(mAdapter);

    requestCouponList();

  }

  protected void requestCouponList() {
    // Captured once, so the callback hides the progress on the same Context it was shown on.
    final Context context = getActivity();
    CartSupport.showProgress(context);
    mCouponController.requestUsableCoupon(context, mSupplierId, new VipAPICallback() {

      @Override
      public void onSuccess(Object data) {
        onRequestCouponListSuccess(context, data);
      }

      @Override
      public void onFailed(AjaxStatus error) {
        onRequestCouponListFailed(context, error);
      }
    });
  }

  protected void onRequestCouponListSuccess(Context context, Object data) {
    CartSupport.hideProgress(context);
    // Unchecked cast: if the callback passes something that is not a List, this throws
    // ClassCastException.
    updateDataToUI((List<CouponItem>) data);
  }

  protected void onRequestCouponListFailed(Context context, AjaxStatus error) {
    CartSupport.hideProgress(context);
    ToastUtils.showToast(R.string.sdk_pms_err_request_failed);
    // The adapter keeps whatever data it had, so switchState shows the earlier list, or the empty
    // view that can be tapped to retry.
    switchState();
  }

  protected void updateDataToUI(List<CouponItem> data) {
    mAdapter.setData(data);
    switchState();
  }

  protected void switchState() {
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

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The selection lives only in the adapter and is read back by getSelectedCouponItem.
    mAdapter.setSelectedPos(position);
  }

  public void setSupplierId(String supplierId) {
    mSupplierId = supplierId;
  }
    
     /**
      * Returns whatever the adapter reports as selected; nothing here checks whether a row was
      * ever tapped.
      */
     public CouponItem getSelectedCouponItem(){
       return mAdapter.getSelectedCoupon();
     }
}
