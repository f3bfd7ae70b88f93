/*
 * Shows one order's details. initData asks the OrderController singleton to request the current
 * order, and setData copies the controller's current order into the views. setData runs on every
 * onResume and on each ORDER_DETAIL_ACTION broadcast, while RETURN_COMMIT only issues a new
 * request. Each setData run also rebuilds the product rows, the title bar and the return button,
 * and sets whether the logistics button is visible from the numeric status.
 */
package com.jalsalia.cart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.synerel.base.utils.StringUtils;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.adapter.OrderProductAdapter;
import com.jalsalia.cart.common.OrderStatus;
import com.jalsalia.cart.common.utils.Utils;
import com.jalsalia.cart.control.LogisticsController;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.control.ReturnActionConstants;
import com.jalsalia.cart.control.ReturnController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.Order;

public class OrderDetailActivity extends BaseActivity {

    TextView order_sn_TV;
    
    TextView order_time_TV;
    
    TextView order_pay_type_TV;
    
    TextView order_status_TV;
    
    TextView order_consignee_TV;
    
    TextView order_mobile_TV;
    
    TextView order_address_TV;
    
    TextView order_invoice_TV;
    
    TableRow order_invoice_panel_TR;
    
    TextView order_receive_time_TV;
    
    LinearLayout order_product_custom_LL;
    
    TextView order_product_total_TV;
    
    TextView order_wallet_money_TV;
    
    TextView order_favourable_money_TV;
    
    Button order_logistics_BTN;
    
    protected Button order_return_status_BTN;
    
    TextView order_pay_total_TV;
    
    TextView order_coupon_total_TV;
    
    TextView order_shipping_fee_TV;
    
    /**
     * setData reads this controller, so initData must assign it before the first onResume runs
     * setData.
     */
    OrderController mController;
    
    /**
     * Replaced on every setData call; the product rows and the return button read it after that.
     */
    Order mOrder;
    
    private SimpleTitleBar mSimpleTitleBar;

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        order_sn_TV = (TextView) findViewById(R.id.order_sn_tv);
        order_time_TV = (TextView) findViewById(R.id.order_time_tv);
        order_pay_type_TV = (TextView) findViewById(R.id.order_pay_type_tv);
        order_status_TV = (TextView) findViewById(R.id.order_status_tv);
        View receive_LL = findViewById(R.id.receive_info_ll);
        order_invoice_panel_TR = (TableRow) findViewById(R.id.order_invoice_panel_tr);
        order_consignee_TV = (TextView) receive_LL.findViewById(R.id.order_consignee_tv);
        order_mobile_TV = (TextView) receive_LL.findViewById(R.id.order_mobile_tv);
        order_address_TV = (TextView) receive_LL.findViewById(R.id.order_address_tv);
        order_invoice_TV = (TextView) receive_LL.findViewById(R.id.order_invoice_tv);
        order_receive_time_TV = (TextView) findViewById(R.id.order_receive_time_tv);
        order_product_total_TV = (TextView) findViewById(R.id.order_product_total_tv);
        order_wallet_money_TV = (TextView) findViewById(R.id.order_wallet_money_tv);
        order_favourable_money_TV = (TextView) findViewById(R.id.order_ex_fav_money_tv);
        order_logistics_BTN = (Button) findViewById(R.id.order_logistics_btn);
        order_return_status_BTN = (Button) findViewById(R.id.order_return_status_btn);
        order_pay_total_TV = (TextView) findViewById(R.id.order_pay_total_tv);
        order_coupon_total_TV = (TextView) findViewById(R.id.order_coupon_total_tv);
        order_shipping_fee_TV = (TextView) findViewById(R.id.order_shipping_fee_tv);

        // Built here so initListener has a title bar to attach the back click to.
        // initTitleBarAndReturnStatus builds it again from the root view on every setData.
        mSimpleTitleBar = SimpleTitleBar.from(this).title("订单详情").leftSide()
                .icon(R.drawable.titlebar_back).build();

        order_product_custom_LL = (LinearLayout) findViewById(R.id.order_product_custom_ll);
    }

    @Override
    protected void initListener() {
        // 标题栏返回按钮点击
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
        
        order_logistics_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the mController field, and each click makes a fresh
                // LogisticsController.
                LogisticsController mController = new LogisticsController();
                mController.showLogistics(OrderDetailActivity.this);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mController = OrderController.getInstance();
        // Only starts the request. The views are filled later by setData, from onResume or from
        // the ORDER_DETAIL_ACTION broadcast.
        mController.requestOrderDetail(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from whatever order the controller holds now, without a new request.
        setData();
    }
    
    /** 获取本界面所需要的广播消息列表*/
    @Override
    protected String[] provideBroadcastActions() {
        String[] actions = new String[] { OrderActionConstants.ORDER_DETAIL_ACTION, //订单详情返回
                                          ReturnActionConstants.RETURN_COMMIT };
        return actions;
    }

    /** 广播处理机制*/
    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (OrderActionConstants.ORDER_DETAIL_ACTION.equals(action)) {
            setData();
        } else if (ReturnActionConstants.RETURN_COMMIT.equals(action)) { //提交退货申请成功, 重新拉去订单数据
            // The order is fetched again rather than repainted, so the return flags shown
            // afterwards come from the new reply.
            mController.requestOrderDetail(this);
        }
    }
    
    private void setData() {
        mOrder = mController.getCurrentOrder();
        order_sn_TV.setText(mOrder.orderSn);
        // addTime holds seconds as text and is turned into milliseconds, e.g. "86400" becomes
        // 86400000. A non-numeric value throws here, outside the try further down.
        order_time_TV.setText(Utils.formatDate(Long.parseLong(mOrder.addTime)*1000, "yyyy-MM-dd")); 
        order_pay_type_TV.setText(mOrder.payTypeName);
        // A cancelled order shows a fixed string resource instead of the order's own statusName.
        if (OrderStatus.isCancel(mOrder)) {
            order_status_TV.setText(R.string.order_status_name_cancel);
        } else{
            order_status_TV.setText(mOrder.statusName);
        }
        // 地址栏
        order_consignee_TV.setText(mOrder.userAddress.getConsignee());
        order_mobile_TV.setText(mOrder.userAddress.getMobile());
        order_address_TV.setText(mOrder.userAddress.getAreaName() + mOrder.userAddress.getAddress());
        // An empty invoice title leaves the panel's visibility as it already was; this method only
        // ever makes it visible.
        if (!TextUtils.isEmpty(mOrder.invoiceTitle)) {
            order_invoice_panel_TR.setVisibility(View.VISIBLE);
            order_invoice_TV.setText(mOrder.invoiceTitle);
        }
        order_receive_time_TV.setText(mOrder.userAddress.getTransportDay());
        // The money templates get their "%s" replaced with the amount text. For example, a
        // template "¥%s" with a goods total of "12.5" gives "¥12.5".
        order_product_total_TV.setText(getString(R.string.cart_money).replace("%s", mOrder.amounts.getGoodsTotal()));
        order_pay_total_TV.setText(getString(R.string.cart_money).replace("%s", mOrder.amounts.getPayTotal()));
        order_shipping_fee_TV.setText(getString(R.string.cart_money).replace("%s", mOrder.amounts.getShippingFee()));
        order_coupon_total_TV.setText(getString(R.string.cart_money_minus).replace("%s", mOrder.amounts.getCouponTotal()));
        
        // 活动优惠金额为空或为0时不显示
        if(StringUtils.isEmpty(mOrder.amounts.getActiveFavTotal()) || mOrder.amounts.getActiveFavTotal().equals("0")){
            // This is a text comparison: only an empty value or exactly "0" hides the row, so
            // "0.00" is still shown.
            order_favourable_money_TV.setVisibility(View.GONE);
        }else{
            order_favourable_money_TV.setVisibility(View.VISIBLE);
            order_favourable_money_TV.setText(getString(R.string.cart_money_minus).replace("%s", mOrder.amounts.getActiveFavTotal()));
        }
        // The coupon text was already filled above; here only its visibility is set, using the
        // same empty-or-"0" rule as the activity discount.
        if(mOrder.amounts.getCouponTotal().equals("0")|| StringUtils.isEmpty(mOrder.amounts.getCouponTotal())){
            order_coupon_total_TV.setVisibility(View.GONE);
        }else{
            order_coupon_total_TV.setVisibility(View.VISIBLE);
        }
        
        // Runs on every repaint, so the product rows always match the latest order.
        setProductAdapter();
        initTitleBarAndReturnStatus();
        // The status is parsed as an integer and the button shows only for 11 to 96. For example,
        // "20" shows it, while "10" or "97" hides it. A non-numeric status is caught, and the
        // button keeps its previous visibility.
        try { // 10后的订单可以显示 物流查看
            if(Integer.parseInt(mOrder.status) > 10 && Integer.parseInt(mOrder.status) < 97) {
                order_logistics_BTN.setVisibility(View.VISIBLE);
            } else {
                order_logistics_BTN.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void setProductAdapter(){
        // Clearing first stops repeated setData calls from stacking duplicate rows.
        order_product_custom_LL.removeAllViews();
        OrderProductAdapter appTotemAdapter = new OrderProductAdapter(mOrder.productList, this);
        for (int i = 0; i < appTotemAdapter.getCount(); i++) {
            // The adapter only serves as a row factory: passing null for convertView makes each
            // row a fresh view, added straight into the LinearLayout.
            order_product_custom_LL.addView(appTotemAdapter.getView(i, null, order_product_custom_LL));
        }
    }
    
    /***
     * 初始化titlebar 及 退货入口
     */
    private void initTitleBarAndReturnStatus() {
        // Rebuilt from the root view on every repaint, so the back click is attached again below
        // and the right side is hidden.
        mSimpleTitleBar = SimpleTitleBar.from(getRootView()).title("订单详情").leftSide()
                .icon(R.drawable.titlebar_back).build();

        // hasBackOrder is checked before canBackOrder, so an order with both flags shows the
        // return-info action. With neither flag, INVISIBLE keeps the button's space in the layout.
        if (mOrder.hasBackOrder) { //已退货
            order_return_status_BTN.setVisibility(View.VISIBLE);
            order_return_status_BTN.setText(R.string.return_status_hasback);
            order_return_status_BTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReturnController rController = ReturnController.getInstance();
                    rController.showReturnInfo(OrderDetailActivity.this);
                }
            });
        } else if(mOrder.canBackOrder) { //可退货
            order_return_status_BTN.setVisibility(View.VISIBLE);
            order_return_status_BTN.setText(R.string.return_status_canback);
            order_return_status_BTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReturnController rController = ReturnController.getInstance();
                    rController.showReturnApply(OrderDetailActivity.this);
                }
            });
        } else {
            order_return_status_BTN.setVisibility(View.INVISIBLE);
        }

        // 标题栏返回按钮点击
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
        // Hides the right side of the rebuilt bar.
        mSimpleTitleBar.rightSide().gone();
    }
    
	@Override
	protected void onStart() {
		super.onStart();
    	// 设置当前页面的统计信息
		CpPage page = new CpPage(CpConfig.page_prefix+"order_detail");
		CpPage.enter(page);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
