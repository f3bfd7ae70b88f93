/*
 * Shows one unpaid order, read from the shared OrderController's current order, and lets the user
 * pay for it or cancel it. initData fills the views from the order the controller already holds,
 * then asks the controller for fresh details. A local broadcast receiver, registered in initView
 * and unregistered in onDestroy, handles three actions: a detail broadcast redraws the views, a
 * cancel broadcast closes the screen or shows a toast, and an expiry broadcast closes the screen
 * when its order number matches. initListener attaches handlers to the title bar that initView
 * builds. The cancel button starts hidden, and setData reveals it when the order allows
 * cancelling.
 */
package com.jalsalia.cart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.StringUtils;
import com.synerel.base.utils.ToastUtils;
import com.synerel.base.utils.VSLog;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.adapter.OrderProductAdapter;
import com.jalsalia.cart.common.utils.Utils;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.cart.views.TimeTickerView;

import java.util.ArrayList;
import java.util.List;

public class OrderUnPaidDetailActivity extends BaseActivity {
	OrderController mController;
	Order mOrder;
	private SimpleTitleBar mSimpleTitleBar;
	TextView order_sn_TV, order_status_TV, order_time_TV, order_pay_type_TV, order_consignee_TV;
	TextView order_mobile_TV, order_address_TV, order_invoice_TV, order_receive_time_TV, order_product_total_TV, order_wallet_money_TV;
	TextView order_favourable_money_TV, order_pay_total_TV, order_coupon_total_TV, order_shipping_fee_TV, orderPanelTotal_TV, orderPanelSaved_TV;
	TableRow order_invoice_panel_TR;
	LinearLayout order_pay_panel_LL, order_product_custom_LL, pay_commit_LL;
	TimeTickerView orderTimeTicker_TV;

	/**
	 * Every branch reads the controller's current order, so the controller must hold one before
	 * any of these broadcasts arrive.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (OrderActionConstants.ORDER_DETAIL_ACTION.equals(action)) {
				VSLog.i(this.getClass(), " broadcast setData !!!");
				// Sets the controller's current order number from the refreshed order before
				// setData reads that order again.
				mController.setCurrentSn(mController.getCurrentOrder().orderSn);
				setData();
			} else if (OrderActionConstants.ORDER_CANCEL_ACTION.equals(action)) {
				// Hides the progress that the confirm button of the cancel dialog showed.
				CartSupport.hideProgress(OrderUnPaidDetailActivity.this);
				// A flag of 1 means the cancel worked and the screen closes; any other value, or a
				// missing extra (default 0), shows the failure toast.
				if (intent.getIntExtra("DATA_FLAG_KEY", 0) == 1) {
					finish();
				} else {
					ToastUtils.showToast(R.string.order_cancel_failed);
				}
			} else if (OrderActionConstants.ORDER_TIME_EXPIRE_ACTION.equals(action)) {
				// The expiry broadcast carries an order number, and only the one matching this
				// screen's order closes it; a missing extra fails the equals check.
				if (mController.getCurrentOrder().orderSn.equals(intent.getStringExtra("DATA_FLAG_KEY"))) {
					finish();
				}
			}
		}
	};

	@Override
	protected int provideLayoutResId() {
		return R.layout.order_unpaid_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		order_sn_TV = (TextView) findViewById(R.id.order_sn_tv);
		order_time_TV = (TextView) findViewById(R.id.order_time_tv);
		order_pay_type_TV = (TextView) findViewById(R.id.order_pay_type_tv);
		order_status_TV = (TextView) findViewById(R.id.order_status_tv);
		order_consignee_TV = (TextView) findViewById(R.id.order_consignee_tv);
		order_mobile_TV = (TextView) findViewById(R.id.order_mobile_tv);
		order_address_TV = (TextView) findViewById(R.id.order_address_tv);
		order_invoice_TV = (TextView) findViewById(R.id.order_invoice_tv);
		order_invoice_panel_TR = (TableRow) findViewById(R.id.order_invoice_panel_tr);
		order_receive_time_TV = (TextView) findViewById(R.id.order_receive_time_tv);
		order_product_total_TV = (TextView) findViewById(R.id.order_product_total_tv);
		order_wallet_money_TV = (TextView) findViewById(R.id.order_wallet_money_tv);
		order_favourable_money_TV = (TextView) findViewById(R.id.order_ex_fav_money_tv);
		order_pay_total_TV = (TextView) findViewById(R.id.order_pay_total_tv);
		order_shipping_fee_TV = (TextView) findViewById(R.id.order_shipping_fee_tv);
		order_coupon_total_TV = (TextView) findViewById(R.id.order_coupon_total_tv);
		order_pay_panel_LL = (LinearLayout) findViewById(R.id.order_pay_panel_ll);
		order_product_custom_LL = (LinearLayout) findViewById(R.id.order_product_custom_ll);
		orderPanelTotal_TV = (TextView) findViewById(R.id.order_panel_total_tv);
		orderPanelSaved_TV = (TextView) findViewById(R.id.order_panel_saved_tv);
		orderTimeTicker_TV = (TimeTickerView) findViewById(R.id.order_time_ticker_tv);
		pay_commit_LL = (LinearLayout) findViewById(R.id.pay_commit_ll);

		// Builds a back icon on the left and a cancel icon with text on the right; the text is
		// Chinese for "order details" and "cancel order".
		mSimpleTitleBar = SimpleTitleBar.from(getRootView())
				.title("订单详情")
				.leftSide()
				.icon(R.drawable.titlebar_back)
				.build()
				.rightSide()
				.leftIcon(R.drawable.order_cancel_icon)
				.text("取消订单")
				.build();
		// Stays hidden until setData finds eligibleToCancelFlag set.
		mSimpleTitleBar.rightSide().gone();
		
		LocalBroadcasts.registerLocalReceiver(receiver, OrderActionConstants.ORDER_DETAIL_ACTION, OrderActionConstants.ORDER_CANCEL_ACTION,
				OrderActionConstants.ORDER_TIME_EXPIRE_ACTION);
	}
	


	@Override
	protected void initListener() {
		// Closes the screen, then back() may also send the user to the personal center.
		mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				back();
			}
		}).build();
		

		mSimpleTitleBar.rightSide().click(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Asks the user to confirm, because a cancelled order cannot be restored. Only the
				// "是" (yes) button acts: it starts the cancel and shows progress, and the cancel
				// broadcast later hides it.
				CustomDialogBuilder dialog = new CustomDialogBuilder(OrderUnPaidDetailActivity.this);
				dialog.text("订单取消后不能恢复，你确定要取消此订单吗？");
				dialog.rightBtn("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						
					}
				});
				dialog.leftBtn("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						mController.cancelOrder(OrderUnPaidDetailActivity.this);
						CartSupport.showProgress(OrderUnPaidDetailActivity.this);
					}
				}).build().show();
			}
		});
		
		pay_commit_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Wraps the single current order in a one-item list, because the pay flow reads a
				// list of orders from the controller.
				List<Order> list = new ArrayList<Order>();
				list.add(OrderController.getInstance().getCurrentOrder());
				OrderController.getInstance().setCurrentPayOrders(list);
				OrderController.getInstance().showOrderPay(OrderUnPaidDetailActivity.this);
			}
		});
		order_pay_panel_LL.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mController = OrderController.getInstance();
		VSLog.i(this.getClass(), "initData");
		// Draws the cached order at once; the detail request's broadcast redraws it when fresh
		// data arrives.
		setData();
		mController.requestOrderDetail(this);
		
	}

	/**
	 * Reads the current order on every call, so a redraw from the receiver picks up refreshed
	 * data.
	 */
	private synchronized void setData() {
		mOrder = mController.getCurrentOrder();
		order_sn_TV.setText(mOrder.orderSn);
		// addTime is a string of seconds, so it is multiplied by 1000 to get milliseconds; a
		// non-numeric value throws NumberFormatException.
		order_time_TV.setText(Utils.formatDate(Long.parseLong(mOrder.addTime) * 1000, "yyyy-MM-dd"));

		VSLog.i(getClass(), "mOrder.payTypeName:" + mOrder.payTypeName);
		VSLog.i(getClass(), "mOrder.payStatusName:" + mOrder.payStatusName);
		order_pay_type_TV.setText(mOrder.payTypeName);
		order_status_TV.setText(mOrder.payStatusName);

		order_consignee_TV.setText(mOrder.userAddress.getConsignee());
		order_mobile_TV.setText(mOrder.userAddress.getMobile());
		order_address_TV.setText(mOrder.userAddress.getAreaName() + mOrder.userAddress.getAddress());

		// The invoice row is only ever shown here, never hidden, so once a title has appeared the
		// row stays visible on later redraws.
		if (!TextUtils.isEmpty(mOrder.invoiceTitle)) {
			order_invoice_panel_TR.setVisibility(View.VISIBLE);
			order_invoice_TV.setText(mOrder.invoiceTitle);
		}
		order_receive_time_TV.setText(mOrder.userAddress.getTransportDay());

		// The "%s" in the cart_money string is replaced literally by the amount text, with no
		// number formatting.
		order_product_total_TV.setText(getString(R.string.cart_money).replace("%s", mOrder.amounts.getGoodsTotal()));
		order_pay_total_TV.setText(getString(R.string.cart_money).replace("%s", mOrder.amounts.getPayTotal()));

		order_shipping_fee_TV.setText(getString(R.string.cart_money).replace("%s", mOrder.amounts.getShippingFee()));
		orderPanelTotal_TV.setText(getString(R.string.cart_money).replace("%s", mOrder.amounts.getPayTotal()));
		// Unlike its neighbours, this line fills cart_money through String.format arguments rather
		// than a literal replace.
		orderPanelSaved_TV.setText(getString(R.string.cart_money, mOrder.amounts.getSavingGoodsTotal()));

		// 优惠券
		order_coupon_total_TV.setText(getString(R.string.cart_money_minus).replace("%s", mOrder.amounts.getCouponTotal()));

		// 满额免
		if (StringUtils.isEmpty(mOrder.amounts.getActiveFavTotal()) || mOrder.amounts.getActiveFavTotal().equals("0")) {
			// Hidden only for empty text or exactly "0"; a value such as "0.00" would still show.
			order_favourable_money_TV.setVisibility(View.GONE);
		} else {
			order_favourable_money_TV.setVisibility(View.VISIBLE);
			order_favourable_money_TV.setText(getString(R.string.cart_money_minus).replace("%s", mOrder.amounts.getActiveFavTotal()));
		}
		
		// The text was set above whatever its value, and this only toggles visibility, again
		// matching exactly "0" or empty.
		if (mOrder.amounts.getCouponTotal().equals("0") || StringUtils.isEmpty(mOrder.amounts.getCouponTotal())) {
			order_coupon_total_TV.setVisibility(View.GONE);
		} else {
			order_coupon_total_TV.setVisibility(View.VISIBLE);
		}
		
		// Parses the remaining-time string as a long and passes the order number along with it.
		orderTimeTicker_TV.start(Long.parseLong(mOrder.getHourglass()), 1, mOrder.orderSn);

		setProductAdapter();
		
		// Only ever shown here, never hidden, matching the starting state set in initView.
		if (mOrder.eligibleToCancelFlag)
			mSimpleTitleBar.rightSide().visible();
	}

	private void setProductAdapter() {
		// Clears the old rows, then inflates every product row straight into the LinearLayout,
		// passing null so no views are reused.
		order_product_custom_LL.removeAllViews();
		OrderProductAdapter orderProductAdapter = new OrderProductAdapter(mOrder.productList, this);
		for (int i = 0; i < orderProductAdapter.getCount(); i++) {
			order_product_custom_LL.addView(orderProductAdapter.getView(i, null, order_product_custom_LL));
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcasts.unregisterLocalReceiver(receiver);
	}

	private void back() {
		// Goes back to the personal center only when the controller counts exactly one unpaid
		// order.
		if (mController.getUnPaidNumber() == 1) {
			CartSupport.backPersonalCenter(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Runs the same routing as the title-bar back button, then leaves the default key
			// handling to the superclass.
			back();
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Records a page-view statistic under the configured prefix plus "order_detail".
		CpPage page = new CpPage(CpConfig.page_prefix + "order_detail");
		CpPage.enter(page);
	}
}
