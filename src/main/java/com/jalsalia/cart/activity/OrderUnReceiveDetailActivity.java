/*
 * Shows one order's details, read from OrderController's current order, with a title bar action to
 * cancel it or apply for a return. initData asks the controller for the order detail and calls
 * setData straight away; setData runs again on every ORDER_DETAIL_ACTION broadcast. setData copies
 * order fields into the views, rebuilds the product rows, turns the numeric status into a progress
 * step, and ends with updateTitlebarUI, which sets the label, click action and visibility of the
 * right-hand title bar button. Cancelling goes through a confirm dialog and a progress indicator.
 * The ORDER_CANCEL_ACTION broadcast then hides the indicator and either closes the screen or shows
 * a failure toast.
 */
package com.jalsalia.cart.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.synerel.base.utils.StringUtils;
import com.synerel.base.utils.ToastUtils;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.adapter.CustomProgressAdapter;
import com.jalsalia.cart.adapter.OrderProductAdapter;
import com.jalsalia.cart.common.OrderStatus;
import com.jalsalia.cart.control.LogisticsController;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.control.ReturnActionConstants;
import com.jalsalia.cart.control.ReturnController;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.Logistics;
import com.jalsalia.cart.model.entity.Order;

/**
 * ClassName: OrderUnReceiveDetailActivity  <br>
 * Description:  订单详情 <br>
 */
public class OrderUnReceiveDetailActivity extends BaseActivity {
    /**
     * Set only by setData, and read by updateTitlebarUI, so an order must be loaded before a
     * RETURN_COMMIT broadcast is handled.
     */
    Order mOrder;

    private SimpleTitleBar mSimpleTitleBar;
    TextView order_sn_TV, order_consignee_TV, order_mobile_TV, order_address_TV, order_invoice_TV, order_receive_time_TV;
    TextView order_product_total_TV, order_shipping_fee_TV, order_coupon_total_TV, order_wallet_money_TV, order_pay_total_TV;
    TextView order_favourable_money_TV;
    Button order_logistics_BTN;
    LinearLayout order_product_custom_LL;
    OrderController mController;
    TableRow order_invoice_panel_TR;
    Logistics logistics = null;
    /** 预计到达时间 布局  */
    protected View order_expecteArriveDate_layout;
    /** 预计到达时间 显示  */
    protected TextView order_expecteArriveDate_tv;

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_unreceive_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        order_sn_TV = (TextView) findViewById(R.id.order_sn_tv);
        order_expecteArriveDate_layout = findViewById(R.id.order_expecteArriveDate_layout);
        order_expecteArriveDate_tv = (TextView) findViewById(R.id.order_expecteArriveDate_tv);
        order_consignee_TV = (TextView) findViewById(R.id.order_consignee_tv);
        order_mobile_TV = (TextView) findViewById(R.id.order_mobile_tv);
        order_address_TV = (TextView) findViewById(R.id.order_address_tv);
        order_invoice_TV = (TextView) findViewById(R.id.order_invoice_tv);
        order_receive_time_TV = (TextView) findViewById(R.id.order_receive_time_tv);
        order_product_total_TV = (TextView) findViewById(R.id.order_product_total_tv);
        order_wallet_money_TV = (TextView) findViewById(R.id.order_wallet_money_tv);
        order_favourable_money_TV = (TextView) findViewById(R.id.order_ex_fav_money_tv);
        order_pay_total_TV = (TextView) findViewById(R.id.order_pay_total_tv);
        order_shipping_fee_TV = (TextView) findViewById(R.id.order_shipping_fee_tv);
        order_coupon_total_TV = (TextView) findViewById(R.id.order_coupon_total_tv);
        order_logistics_BTN = (Button) findViewById(R.id.order_logistics_btn);
        order_invoice_panel_TR = (TableRow) findViewById(R.id.order_invoice_panel_tr);
        order_product_custom_LL = (LinearLayout) findViewById(R.id.order_product_custom_ll);
        // Kept hidden until setData finds a non-empty expected arrival date.
        order_expecteArriveDate_layout.setVisibility(View.GONE);

        // title bar
        mSimpleTitleBar = SimpleTitleBar.from(getRootView())
                .title("订单详情")
                .leftSide().icon(R.drawable.titlebar_back).build()
                .rightSide()
                .leftIcon(R.drawable.order_cancel_icon)
                .text("取消订单")
                .build();
        // The right-hand "取消订单" button is built here but hidden; only setData and updateTitlebarUI
        // make it visible, once the loaded order qualifies.
        mSimpleTitleBar.rightSide().gone();
    }

    @Override
    protected void initListener() {
        order_logistics_BTN.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new LogisticsController is made on each click and given this activity to open
                // the logistics view.
                LogisticsController logisticsController = new LogisticsController();
                logisticsController.showLogistics(OrderUnReceiveDetailActivity.this);
            }
        });

        // title bar
        mSimpleTitleBar.leftSide().click(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mController = OrderController.getInstance();
        // 初始化数据
        mController.requestOrderDetail(this);
        // setData reads whatever order the controller holds right now. It dereferences the order,
        // its userAddress and its amounts without null checks, so getCurrentOrder must already
        // return a filled order here.
        setData();
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Actions delivered to onReceiveBroadcast. The logistics action is accepted there but has
        // an empty branch.
        String[] actions = {
                OrderActionConstants.ORDER_DETAIL_ACTION,
                OrderActionConstants.ORDER_CANCEL_ACTION,
                "com.synerel.cart.REQ_LOGISTICS_ACTION",
                ReturnActionConstants.RETURN_COMMIT,
        };
        return actions;
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (OrderActionConstants.ORDER_DETAIL_ACTION.equals(action)) {
            setData();
        } else if (OrderActionConstants.ORDER_CANCEL_ACTION.equals(action)) {
            CartSupport.hideProgress(this);
            // A flag of 1 means the cancel worked, so the screen closes. Any other value,
            // including 0 when the extra is missing, shows the cancel-failed toast and leaves the
            // screen open.
            int dataFlag = intent.getIntExtra("DATA_FLAG_KEY", 0);
            if (dataFlag == 1) {
                finish();
            } else {
                ToastUtils.showToast(R.string.order_cancel_failed);
            }
        } else if (ReturnActionConstants.RETURN_COMMIT.equals(action)) {
            updateTitlebarUI();
        } else if ("com.synerel.cart.REQ_LOGISTICS_ACTION".equals(action)) {
        }
    }

    private void setData() {
        mOrder = mController.getCurrentOrder();
        order_sn_TV.setText(mOrder.orderSn);
        // Null or empty hides the row and also clears the text, so a date from an earlier refresh
        // does not stay behind.
        if(TextUtils.isEmpty(mOrder.expectArriveDate)) {
            order_expecteArriveDate_layout.setVisibility(View.GONE);
            order_expecteArriveDate_tv.setText(null);
        }else {
            order_expecteArriveDate_layout.setVisibility(View.VISIBLE);
            order_expecteArriveDate_tv.setText(mOrder.expectArriveDate);
        }
        // 设置取消订单按钮是否显示
        if(mOrder.eligibleToCancelFlag) {
            // This only turns the button on. updateTitlebarUI at the end of setData decides
            // visibility again and can hide it.
            mSimpleTitleBar.rightSide().visible();
        }
        order_consignee_TV.setText(mOrder.userAddress.getConsignee());
        order_mobile_TV.setText(mOrder.userAddress.getMobile());
        // Area name and street address are joined with no separator between them.
        order_address_TV.setText(mOrder.userAddress.getAreaName() + mOrder.userAddress.getAddress());
        if (!TextUtils.isEmpty(mOrder.invoiceTitle)) {
            // The invoice row is made visible only when a title exists.
            order_invoice_panel_TR.setVisibility(View.VISIBLE);
            order_invoice_TV.setText(mOrder.invoiceTitle);
        }
        order_receive_time_TV.setText(mOrder.userAddress.getTransportDay());
        // The amount string replaces the "%s" placeholder with String.replace, not String.format.
        // For example, a goods total of "59.00" is dropped into the cart_money text unchanged.
        order_product_total_TV.setText(getString(R.string.cart_money).replace("%s",mOrder.amounts.getGoodsTotal()));
        order_pay_total_TV.setText(getString(R.string.cart_money).replace("%s",mOrder.amounts.getPayTotal()));
        order_shipping_fee_TV.setText(getString(R.string.cart_money).replace("%s",mOrder.amounts.getShippingFee()));
        order_coupon_total_TV.setText(getString(R.string.cart_money_minus).replace("%s",mOrder.amounts.getCouponTotal()));

        // Only null, empty or the exact string "0" hides the discount. A value such as "0.00"
        // fails equals("0") and is shown.
        if(StringUtils.isEmpty(mOrder.amounts.getActiveFavTotal())
                || mOrder.amounts.getActiveFavTotal().equals("0")) {
            order_favourable_money_TV.setVisibility(View.GONE);
        }else {
            order_favourable_money_TV.setVisibility(View.VISIBLE);
            order_favourable_money_TV.setText(getString(R.string.cart_money_minus).replace("%s",mOrder.amounts.getActiveFavTotal()));
        }

        // The coupon text is always set above; this check only decides whether it is shown, using
        // the same empty-or-"0" rule.
        if (StringUtils.isEmpty(mOrder.amounts.getCouponTotal())
                || mOrder.amounts.getCouponTotal().equals("0")) {
            order_coupon_total_TV.setVisibility(View.GONE);
        } else {
            order_coupon_total_TV.setVisibility(View.VISIBLE);
        }

        // Product rows are rebuilt on each refresh.
        setProductAdapter();

        // 订单状态码映射为进度条步骤, 0 为无进度
        int status = 0;
        // parseInt throws NumberFormatException for a null or non-numeric status. Codes 10 and 15
        // map to step 1, 20 to 2, 21 to 3, 22 to 4 and 25 to 5. Any other code keeps step 0; for
        // example, "21" gives step 3.
        switch (Integer.parseInt(mOrder.status)) {
            case 10:
            case 15:
                status = 1;
                break;
            case 20:
                status = 2;
                break;
            case 21:
                status = 3;
                break;
            case 22:
                status = 4;
                break;
            case 25:
                status = 5;
                break;
        }
        // A new adapter wraps the status_progress layout on every call, and it is given the step
        // worked out above.
        CustomProgressAdapter adapter = new CustomProgressAdapter((LinearLayout) findViewById(R.id.status_progress));
        adapter.setProgress(status);
        // This runs last so its visibility choice overrides the one made at the
        // eligibleToCancelFlag check.
        updateTitlebarUI();
    }

    /**
     * @Description: 用于退货完成之后 返回到此界面刷新退货状态  <br>
     */
    protected void updateTitlebarUI() {
        // The button is visible when the order can be cancelled or OrderStatus.isReturn reports it
        // returnable; otherwise it is hidden. A return takes priority over cancel when choosing
        // its label and action.
        if (mOrder.eligibleToCancelFlag || OrderStatus.isReturn(mOrder)) {
            mSimpleTitleBar.rightSide().visible();
        } else {
            mSimpleTitleBar.rightSide().gone();
        }
        if (OrderStatus.isReturn(mOrder)) {
            // Only an order without a back order gets the "申请退货" label and action. When
            // hasBackOrder is true the button stays visible but is not rebuilt, so it keeps
            // whatever label and click it had before.
            if (!mOrder.hasBackOrder) {
                mSimpleTitleBar.rightSide().leftIcon(R.drawable.order_cancel_icon)
                        .text("申请退货")
                        .click(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReturnController.getInstance().showReturnApply(
                                        OrderUnReceiveDetailActivity.this);
                            }
                        }).build();
            }
        } else {
            // This branch also runs when the button is hidden, so the cancel action is ready if a
            // later refresh makes it visible.
            mSimpleTitleBar.rightSide().leftIcon(R.drawable.order_cancel_icon).text("取消订单").click(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "否" has an empty listener. "是" calls cancelOrder and then shows the progress
                    // indicator, which the ORDER_CANCEL_ACTION handler hides.
                    CustomDialogBuilder dialog = new CustomDialogBuilder(OrderUnReceiveDetailActivity.this);
                    dialog.text("订单取消后不能恢复，你确定要取消此订单吗？");
                    dialog.rightBtn("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.leftBtn("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mController.cancelOrder(OrderUnReceiveDetailActivity.this);
                            CartSupport.showProgress(OrderUnReceiveDetailActivity.this);
                        }
                    }).build().show();
                }
            });
        }
    }

    /**
     * Old rows are removed first so repeated refreshes do not pile up duplicates. Each adapter row
     * is then built with a null convertView and added straight into the LinearLayout, with no
     * recycling.
     */
    private void setProductAdapter() {
        order_product_custom_LL.removeAllViews();
        OrderProductAdapter orderProductAdapter = new OrderProductAdapter(mOrder.productList, this);
        for (int i = 0; i < orderProductAdapter.getCount(); i++) {
            order_product_custom_LL.addView(orderProductAdapter.getView(i, null, order_product_custom_LL));
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Records a page view each time the screen starts, under the statistics page prefix plus
        // "order_detail".
        CpPage page = new CpPage(CpConfig.page_prefix + "order_detail");
        CpPage.enter(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
