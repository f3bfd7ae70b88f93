/*
 * Lists the orders awaiting receipt that the shared OrderController holds, and swaps between the
 * list and an empty-state panel. initData binds the controller's list to an adapter and shows
 * progress while the controller reports a request in flight. A local refresh broadcast reloads the
 * list and hides that progress. The receiver is registered in initView and unregistered in
 * onDestroy.
 */
package com.jalsalia.cart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.VSLog;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.adapter.OrderUnReceiveListAdapter;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.Order;

import java.util.List;

public class OrderUnReceiveActivity extends BaseActivity {
	private SimpleTitleBar mSimpleTitleBar;
	OrderController mController;
	OrderUnReceiveListAdapter adapter;
	ListView order_unreceive_LV;
	RelativeLayout noOrder_RL;
	List<Order> list;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (OrderActionConstants.ORDERS_REFRESH_ACTION.equals(action)) {
				// The adapter exists only after initData, so an earlier broadcast skips the reload
				// but still hides progress.
				if (adapter != null) { 
					// Takes the list again from the controller instead of reusing the old
					// reference, then updates both the panels and the adapter.
					list = mController.getUnReceiverOrders();
					isDataEmpty();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				CartSupport.hideProgress(OrderUnReceiveActivity.this);
			}
		}
	};

	@Override
	protected int provideLayoutResId() {
		return R.layout.order_unreceive;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		order_unreceive_LV = (ListView) findViewById(R.id.order_unreceive_lv);
		noOrder_RL = (RelativeLayout) findViewById(R.id.no_order_rl);
		LocalBroadcasts.registerLocalReceiver(receiver, OrderActionConstants.ORDERS_REFRESH_ACTION);
		mSimpleTitleBar = SimpleTitleBar.from(getRootView())
				.title("待收货订单")
				.leftSide()
				.icon(R.drawable.titlebar_back)
				.build();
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
		list = mController.getUnReceiverOrders();
		isDataEmpty();
		adapter = new OrderUnReceiveListAdapter(this, list);
		order_unreceive_LV.setAdapter(adapter);
		// Hides and then shows progress while a request is in flight; the refresh broadcast hides
		// it when the data arrives.
		if (mController.isReqOrders()) {
			VSLog.i(this.getClass(), "show Progress!!");
			CartSupport.hideProgress(this);
			CartSupport.showProgress(this);
		}
	}
	/**
	 * Requires a non-null list; an empty list shows the no-order panel in place of the list.
	 */
	private void isDataEmpty() {
		if (list.size() > 0) {
			order_unreceive_LV.setVisibility(View.VISIBLE);
			noOrder_RL.setVisibility(View.GONE);
		} else {
			order_unreceive_LV.setVisibility(View.GONE);
			noOrder_RL.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		CpPage page = new CpPage(CpConfig.page_prefix + "wait_receipt_order");
		CpPage.enter(page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcasts.unregisterLocalReceiver(receiver);
	}

}
