/*
 * BaseActivity calls initView, initListener and initData in order and registers
 * ORDERS_REFRESH_ACTION before initData. initData takes the all-orders list from the
 * OrderController singleton, sets the list or no-order view, binds the adapter, and shows progress
 * only while the controller reports an orders request in progress. Each refresh broadcast reads
 * the list again from the controller, resets the adapter's data and visibility, and hides the
 * progress. onStart records a page entry for statistics each time the screen comes to the front.
 */
package com.jalsalia.cart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.content.Intent;

import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.adapter.OrderAllListAdapter;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.Order;

import java.util.List;

/**
 * Lists all orders from OrderController and redraws on each ORDERS_REFRESH_ACTION.
 */
public class OrderAllActivity extends BaseActivity {

    /**
     * The shared order controller, source of the list and of the request state.
     */
    OrderController mController;

    OrderAllListAdapter adapter;

    ListView order_all_LV;

    RelativeLayout noOrder_RL;

    /**
     * The list currently shown; it is read again from the controller on every refresh.
     */
    List<Order> list;

    private SimpleTitleBar mSimpleTitleBar;

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_all;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        order_all_LV = (ListView) findViewById(R.id.order_all_lv);
        noOrder_RL = (RelativeLayout) findViewById(R.id.no_order_rl);
        mSimpleTitleBar = SimpleTitleBar.from(getRootView()).title(R.string.order_all_title).leftSide()
                .icon(R.drawable.titlebar_back).build();
    }

    @Override
    protected void initListener() {
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mController = OrderController.getInstance();
        list = mController.getAllOrders();
        // Sets the visibility before the adapter is bound; the list must not be null, since its
        // size is read.
        isDataEmpty();
        adapter = new OrderAllListAdapter(this, list);
        order_all_LV.setAdapter(adapter);
        // Progress only while a request runs; the refresh broadcast hides it.
        if (mController.isReqOrders()) {
            CartSupport.showProgress(this);
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        return new String[] { OrderActionConstants.ORDERS_REFRESH_ACTION };
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (OrderActionConstants.ORDERS_REFRESH_ACTION.equals(action)) {
            // The list is only redrawn once the adapter exists; the progress is hidden either way.
            if (adapter != null) {
                list = mController.getAllOrders();
                isDataEmpty();
                adapter.setDataList(list);
                adapter.notifyDataSetChanged();
            }
            CartSupport.hideProgress(this);
        }
    }

    /**
     * Shows the list when it has any order and the no-order layout when it is empty.
     */
    private void isDataEmpty() {
        if (list.size() > 0) {
            order_all_LV.setVisibility(View.VISIBLE);
            noOrder_RL.setVisibility(View.GONE);
        } else {
            order_all_LV.setVisibility(View.GONE);
            noOrder_RL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Entered on every onStart, so each return to the screen is recorded as a new page entry.
        CpPage page = new CpPage(CpConfig.page_prefix + "all_order");
        CpPage.enter(page);
    }
}
