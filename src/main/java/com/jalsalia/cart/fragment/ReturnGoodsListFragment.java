/*
 * Shows the goods of the current order that can be returned, lets the user select some and submits
 * the return request. The adapter is created in initView and used from initData onward, so
 * initView has to run first. initData shows the empty state and then requests the list with a
 * progress dialog. Results come back as the two broadcast actions named in provideBroadcastActions
 * and are handled in onReceiveBroadcast. The loaded rows are read from the ReturnController
 * singleton, and the submit uses the adapter's selection string with the order sn held by
 * OrderController.
 */
package com.jalsalia.cart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.synerel.base.utils.ToastUtils;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.adapter.ReturnGoodsListAdapter;
import com.jalsalia.cart.common.OrderStatus;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.control.ReturnActionConstants;
import com.jalsalia.cart.control.ReturnController;
import com.jalsalia.cart.control.VipAPIActionUtil;
import com.jalsalia.cart.model.entity.ReturnGoodsList;
import com.jalsalia.cart.model.entity.cart.GoodsModel;
import com.jalsalia.cart.model.entity.cart.SizeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退货
 */
public class ReturnGoodsListFragment extends BaseFragment {

  protected ListView return_goodslist__sdk_lv;
  protected View return_goodslist__sdk_list_layout;
  protected View return_goodslist__sdk_empty_layout;
  protected View return_goodslist__sdk_des_v;
  /**
   * Holds the rows, also receives the list's item clicks, and builds the selection string that
   * performTitleBarSubmit sends.
   */
  protected ReturnGoodsListAdapter adapter;

  /*
   * =================override methods======================
   */
  @Override
  protected int provideLayoutResId() {
    return R.layout.return_goodslist__sdk;
  }

  @Override
  protected void initView(View rootView) {

    return_goodslist__sdk_list_layout =
        rootView.findViewById(R.id.return_goodslist__sdk_list_layout);
    return_goodslist__sdk_empty_layout =
        rootView.findViewById(R.id.return_goodslist__sdk_empty_layout);
    return_goodslist__sdk_des_v = rootView.findViewById(R.id.return_goodslist__sdk_des_tv);
    return_goodslist__sdk_lv = (ListView) rootView.findViewById(R.id.return_goodslist__sdk_lv);

    initDefaultTitlebar();

    adapter = new ReturnGoodsListAdapter(getActivity());
    return_goodslist__sdk_lv.setAdapter(adapter);
    // The adapter is its own click listener, so the selection state it keeps is what
    // getReturnGoodsList later reads back.
    return_goodslist__sdk_lv.setOnItemClickListener(adapter);

    // Both layouts stay hidden here; updateDataToUI in initData then picks which one to show.
    return_goodslist__sdk_list_layout.setVisibility(View.GONE);
    return_goodslist__sdk_empty_layout.setVisibility(View.GONE);

  }

  @Override
  protected void initListener() {
    return_goodslist__sdk_des_v.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ReturnController.getInstance().showFlowExplain(getActivity());
      }
    });
  }

  @Override
  protected void initData(View rootView, Bundle savedInstanceState) {
    // Runs before the request while the adapter is still empty, so the empty layout shows and the
    // submit action is hidden until data arrives.
    updateDataToUI();
    requestReturnGoodsList();
  }

  @Override
  protected String[] provideBroadcastActions() {
    // Only these two actions are passed to onReceiveBroadcast.
    return new String[] {ReturnActionConstants.RETURN_GOODSLIST, ReturnActionConstants.RETURN_COMMIT};
  }

  @Override
  protected void onReceiveBroadcast(String action, Intent intent) {
    // Hidden for either action, because requestReturnGoodsList and performTitleBarSubmit both show
    // progress before their request.
    CartSupport.hideProgress(getActivity());
    if (ReturnActionConstants.RETURN_GOODSLIST.equals(action)) {
      if (VipAPIActionUtil.isSuccess(intent)) {
        onReturnGoodsListDataLoaded();
      } else {
        onReturnGoodsListDataLoadFailed();
      }
    } else if (ReturnActionConstants.RETURN_COMMIT.equals(action)) {
      if (VipAPIActionUtil.isSuccess(intent)) {
        // A failed commit only hides the progress; the screen stays open and the selection is
        // kept, so submit can be tapped again.
        onSubmitSuccess();
      }
    }
  }

  /*
   * ===============event handles===============
   */
  protected void initDefaultTitlebar() {
    getDefaultTitleBar().title(R.string.return_apply_title)

        .leftSide().icon(R.drawable.titlebar_back).click(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            performTitleBarBack();
          }
        }).build()

        .rightSide().leftIcon(R.drawable.common_submit__sdk).text(R.string.return_apply_submit)
        .click(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            performTitleBarSubmit();
          }
        }).build();

  }

  /**
   * Showing the submit action only for a non-empty adapter means submit can't be tapped when
   * nothing is listed.
   */
  protected void updateDataToUI() {
    if (adapter.isEmpty()) {
      return_goodslist__sdk_list_layout.setVisibility(View.GONE);
      return_goodslist__sdk_empty_layout.setVisibility(View.VISIBLE);
      getDefaultTitleBar().rightSide().gone();
    } else {
      return_goodslist__sdk_list_layout.setVisibility(View.VISIBLE);
      return_goodslist__sdk_empty_layout.setVisibility(View.GONE);
      getDefaultTitleBar().rightSide().visible();
    }
  }

  /*
   * ============datas==================
   */
  protected void requestReturnGoodsList() {
    CartSupport.showProgress(getActivity());
    ReturnController.getInstance().requestReturnGoodsList(getActivity());
  }

  protected void onReturnGoodsListDataLoadFailed() {
    // A failed load closes the whole host activity instead of leaving the empty layout showing.
    getActivity().finish();
  }

  protected void onReturnGoodsListDataLoaded() {
    // The rows are taken from the controller's returnGoodsList field, not from the broadcast
    // intent, so that field must already hold the new list when the success broadcast arrives.
    adapter.transferData(ReturnController.getInstance().returnGoodsList);
    updateDataToUI();
  }

  /*
   * ========user operation=============
   */
  protected void performTitleBarBack() {
    getActivity().finish();
  }

  protected void performTitleBarSubmit() {
    String returnGoods = adapter.getReturnGoodsList();
    // TextUtils.isEmpty treats both null and "" as no selection, so the toast is shown and no
    // request is sent.
    if (TextUtils.isEmpty(returnGoods)) {
      ToastUtils.showToast("请选择退货商品");
    } else {
      CartSupport.showProgress(getActivity());
      // The return is filed against whichever order sn OrderController currently holds.
      ReturnController.getInstance().commitReturn(getActivity(),
        OrderController.getInstance().getCurrentSn(), returnGoods);
    }
  }

  protected void onSubmitSuccess() {
    //本地设置订单状态为申请退货状态
    OrderStatus.setReturnSuccessStatusLocal(OrderController.getInstance().getCurrentOrder());
    ReturnController.getInstance().showReturnFinish(getActivity());
    getActivity().finish();
  }

  /**
   * 测试用
   */
  protected void initTestData() {
    List<ReturnGoodsListAdapter.ReturnGoodsListData> dataList =
        new ArrayList<ReturnGoodsListAdapter.ReturnGoodsListData>();
    for (int i = 0; i < 7; i++) {
      GoodsModel goodsModel = new GoodsModel();
      goodsModel.brandName = "阿玛尼";
      goodsModel.name = "2014阿玛尼新款西装 拽到爆 哈哈哈哈哈";
      goodsModel.sizeName = "均码";
      goodsModel.jalsaliaPrice = "100";
      SizeInfo sizeInfo = new SizeInfo();
      sizeInfo.productInfo = goodsModel;
      sizeInfo.num = "2";

      ReturnGoodsListAdapter.ReturnGoodsListData data =
          new ReturnGoodsListAdapter.ReturnGoodsListData();
      data.productSizeInfo = sizeInfo;
      data.reasonList = new ArrayList<ReturnGoodsList.ReturnReason>();
      for (int j = 0; j < 7; j++) {
        ReturnGoodsList.ReturnReason reason = new ReturnGoodsList.ReturnReason();
        reason.reasonInfo = "太垃圾了";
        data.reasonList.add(reason);
      }
      dataList.add(data);
    }

    CartSupport.hideProgress(getActivity());
    adapter.setData(dataList);
    updateDataToUI();
  }

}
