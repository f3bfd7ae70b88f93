/*
 * A test screen with four buttons that share one listener, which dispatches on the clicked view
 * id. One button creates an order through OrderController with fixed arguments. The other three
 * open order lists through an instance of com.jalsalia.cart.Order, on which initData also calls
 * refreshOrder.
 */
package com.jalsalia.cart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalsalia.cart.Order;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.control.OrderController;

public class OrderTestActivity extends BaseActivity {
    Button createOrder_BTN;
    Button showOrderAll_BTN;
    Button showUnPaidOrder_BTN;
    Button showUnReceiveOrder_BTN;
    /**
     * This Order is com.jalsalia.cart.Order, not the model entity used by the other order screens.
     */
    Order order = new Order();

    class OrderBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        createOrder_BTN = (Button) findViewById(R.id.create_order_btn);
        showOrderAll_BTN = (Button) findViewById(R.id.show_order_all_btn);
        showUnPaidOrder_BTN = (Button) findViewById(R.id.show_unpaid_order_btn);
        showUnReceiveOrder_BTN = (Button) findViewById(R.id.show_unreceive_order_btn);
    }

    @Override
    protected void initListener() {
        // One shared listener tells the buttons apart by comparing view ids.
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (R.id.create_order_btn == view.getId()) {
                    // These arguments are fixed test values; the three payment fields are passed
                    // as empty strings.
                    String addressId = "217659324";
                    String invoiceType = "1";
                    String invoice = "发票标题";
                    String payType = "";
                    String payId = "";
                    String paymentWay = "";
                    OrderController.getInstance().createOrder(OrderTestActivity.this, paymentWay, payType, payId, invoiceType, invoice, addressId, false);
                } else if (R.id.show_order_all_btn == view.getId()) {
                    order.showOrderAll(OrderTestActivity.this);
                } else if (R.id.show_unpaid_order_btn == view.getId()) {
                    order.showUnPaidOrder(OrderTestActivity.this);
                } else if (R.id.show_unreceive_order_btn == view.getId()) {
                    order.showUnReceiveOrder(OrderTestActivity.this);
                }
            }
        };
        createOrder_BTN.setOnClickListener(listener);
        showOrderAll_BTN.setOnClickListener(listener);
        showUnPaidOrder_BTN.setOnClickListener(listener);
        showUnReceiveOrder_BTN.setOnClickListener(listener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs once when the screen is set up, on the same Order instance the list buttons use.
        order.refreshOrder(this);
    }
}
