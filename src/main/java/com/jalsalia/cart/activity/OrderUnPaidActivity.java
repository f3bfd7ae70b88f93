/*
 * Lists unpaid orders from the OrderController and shows a placeholder when there are none. A
 * local receiver for ORDERS_REFRESH_ACTION is registered in initView and unregistered in
 * onDestroy. On each broadcast it reloads the list and hides the progress indicator that initData
 * shows while the controller is still requesting orders. Back, from the title bar or the back key,
 * first opens the personal center when the unpaid count is exactly one.
 */
package com.jalsalia.cart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.synerel.base.LocalBroadcasts;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.adapter.OrderUnPaidListAdapter;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.Order;

import java.util.List;

public class OrderUnPaidActivity extends BaseActivity {

    OrderController mController;

    OrderUnPaidListAdapter adapter;

    ListView order_unpaid_LV;

    List<Order> list;

    RelativeLayout noOrder_RL;
    
    private SimpleTitleBar mSimpleTitleBar;

    @Override
    protected int provideLayoutResId() {
        return R.layout.order_unpaid;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        order_unpaid_LV = (ListView) findViewById(R.id.order_unpaid_lv);
        noOrder_RL = (RelativeLayout) findViewById(R.id.no_order_rl);
        // Registered before initData creates the adapter, so a broadcast arriving in between only
        // hides the progress indicator.
        LocalBroadcasts.registerLocalReceiver(receiver, OrderActionConstants.ORDERS_REFRESH_ACTION);
        mSimpleTitleBar = SimpleTitleBar.from(getRootView()).title("待支付订单").leftSide()
                .icon(R.drawable.titlebar_back).build();
    }
    @Override
    protected void initListener() {
        // 标题栏返回按钮点击
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar calls back() and then finish itself; the back-key path leaves
                // closing to super.
                back();
                finish();
            }
        }).build();
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        mController = OrderController.getInstance();
        list = mController.getUnPaidOrders();
        isDataEmpty();
        adapter = new OrderUnPaidListAdapter(this, list);
        order_unpaid_LV.setAdapter(adapter);
        // The progress indicator is shown only while the controller reports a request in flight,
        // and the refresh broadcast hides it.
        if(mController.isReqOrders()){
            CartSupport.showProgress(this);
        }
    }
    
    /** 判断数据是否为空	 */
    private void isDataEmpty() {
        // An empty list swaps the ListView for the no-order placeholder; the two views are always
        // toggled as a pair.
        if (list.size() > 0) {
            order_unpaid_LV.setVisibility(View.VISIBLE);
            noOrder_RL.setVisibility(View.GONE);
        } else {
            order_unpaid_LV.setVisibility(View.GONE);
            noOrder_RL.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
    	// 设置当前页面的统计信息
		CpPage page = new CpPage(CpConfig.page_prefix+"wait_pay_order");
		CpPage.enter(page);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterLocalReceiver(receiver);
    }
    
    private void back(){
        // Only an unpaid count of exactly one opens the personal center; any other count just
        // closes this screen.
        if(mController.getUnPaidNumber() == 1){
            CartSupport.backPersonalCenter(this);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Initialized as a field, so it already exists when initView registers it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (OrderActionConstants.ORDERS_REFRESH_ACTION.equals(action)) {
                if(adapter != null){
                    // The list is fetched from the controller again and handed to the adapter, so
                    // the adapter does not keep showing an older list.
                    list = mController.getUnPaidOrders();
                    isDataEmpty();
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not the adapter exists yet, so the progress indicator is always
                // hidden.
                CartSupport.hideProgress(OrderUnPaidActivity.this);
            } 
        }
    };

}
