/*
 * Runs the order flow: creating orders from the checkout choices, opening order screens, and
 * sending session-authenticated list, detail and cancel requests through the shared OrderManager.
 * The single instance holds the current order number, the current order, and the orders from the
 * last creation. Detail screens and detail or cancel requests therefore act on whichever order
 * setCurrentSn or a successful createOrder chose last. Creation reads the chosen coupon or gift
 * card from PMSController, then either starts payment or opens the awaiting-receipt list, and
 * announces the outcome with ORDER_CREATE_ACTION. A local receiver registered in the constructor
 * reacts to payment results and to order expiry.
 */
package com.jalsalia.cart.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.PreferenceUtils;
import com.synerel.base.utils.ToastUtils;
import com.synerel.base.utils.VSLog;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.synerel.statistics.CpEvent;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.OrderAllActivity;
import com.jalsalia.cart.activity.OrderDetailActivity;
import com.jalsalia.cart.activity.OrderPayActivity;
import com.jalsalia.cart.activity.OrderUnPaidActivity;
import com.jalsalia.cart.activity.OrderUnPaidDetailActivity;
import com.jalsalia.cart.activity.OrderUnReceiveActivity;
import com.jalsalia.cart.activity.OrderUnReceiveDetailActivity;
import com.jalsalia.cart.common.OrderStatus;
import com.jalsalia.cart.control.callback.SelectPMSInfo;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.manager.OrderManager;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.pay.Pay;
import com.jalsalia.pay.model.entity.PayTypeSelectCacheBean;

import java.util.List;

/**
 * 订单的控制层，包括页面跳转和业务。
 * 
 */
public class OrderController {
	/**
	 * Created lazily. Because the constructor registers the receiver, the first getInstance call
	 * also starts listening for payment and expiry broadcasts.
	 */
	private static OrderController instance = null;

	/**
	 * setCurrentSn and createOrder set currentSn and currentOrder together. currentPayOrders holds
	 * the orders returned by the last successful creation, or whatever setCurrentPayOrders stored.
	 */
	String currentSn = null;
	Order currentOrder = null;
	List<Order> currentPayOrders = null;

	OrderManager manager = OrderManager.getInstance();
	
	/**
	 * Stays true until requestOrders first runs; createOrder uses it so that only its first
	 * success triggers a list reload.
	 */
	public boolean isFirstRequestOrders = true;
	 
	PayResultBroadcastReceiver receiver = new PayResultBroadcastReceiver();

	private OrderController() {
		registerReceiver();
	}

	public static OrderController getInstance() {
		if (instance == null) {
			instance = new OrderController();
		}
		return instance;
	}

	/**
	 * 创建订单
	 * 
	 * @param context
	 * @param paymentWay
	 *            付款方式
	 * @param payType
	 *            支付类型
	 * @param payId
	 *            支付id
	 * @param invoiceType
	 *            发票类型
	 * @param invoice
	 *            发票信息
	 * @param addressId
	 *            收货地址id
	 * @param isCod
	 *            是否货到付款
	 */
	public void createOrder(final Context context, final String paymentWay, final String payType,
			final String payId, final String invoiceType, final String invoice, final String addressId, final boolean isCod) {
		// The three selection values are read into final locals before the asynchronous session
		// call, so the request uses the selection as it stood when createOrder was called. With no
		// selection, all three are null.
		SelectPMSInfo selectPMSInfo = PMSController.getInstance().getCurrentUsedSelectPMSInfo();
		final String couponTypeFinal = selectPMSInfo != null ? selectPMSInfo.couponType : null;
		final String favourableIdFinal = selectPMSInfo != null ? selectPMSInfo.favourableId : null;
		final String brandCoupon = selectPMSInfo != null ? selectPMSInfo.brandCoupon : null;

		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity entity) {
				// The timing event starts before the request and is ended in both the success
				// branch and the failure branch, each with its own status and description.
				final CpEvent event = new CpEvent(CpConfig.event_prefix + "pay_submit_order");
				CpEvent.start(event);

				manager.createOrder(entity.getUserToken(), entity.getUserSecret(), paymentWay, invoiceType, invoice,
						couponTypeFinal, favourableIdFinal, brandCoupon, payType, payId, CartSupport.getWarehouse(), addressId,
						CartSupport.source, new OrderManager.CreateOrderCallBack() {
							@Override
							public void success(List<Order> orders) {
								if(isFirstRequestOrders){
									requestOrders(context);
								}
								OrderController.this.currentPayOrders = orders;

								// The first created order becomes current, which requires the
								// returned list to hold at least one order; an empty list throws
								// here.
								currentOrder = manager.getOrderBySn(OrderController.this.currentPayOrders.get(0).orderSn);
								// If the order list could not be reloaded the new order is not in it, so the
								// created order itself becomes current.
								if (currentOrder == null) {
									currentOrder = OrderController.this.currentPayOrders.get(0);
								}

								currentSn = currentOrder.orderSn;

								// Sums each order's payTotal string as a float and joins ids and
								// order numbers with commas. For example, ids 11 and 12 with
								// totals "30.5" and "0" give "11,12," and a total of 30.5. A
								// payTotal that is not a number throws NumberFormatException.
								float total = 0f;
								String orderIds = "";
								String orderSns = "";
								for (Order o : OrderController.this.currentPayOrders) {
									orderIds += o.orderId;
									orderIds += ",";
									total += Float.parseFloat(o.amounts.getPayTotal());
									orderSns += o.orderSn;
									orderSns += ",";
								}
								// Drops the trailing comma, so "11,12," becomes "11,12". This
								// relies on the loop having run at least once, which the get(0)
								// call above already ensured.
								orderIds = orderIds.substring(0, orderIds.length() - 1);
								orderSns = orderSns.substring(0, orderSns.length() - 1);

								VSLog.i(OrderController.class, "orderIds:" + orderIds);

								CpEvent.property(event, orderSns);
								CpEvent.status(event, true);
								CpEvent.describe(event, "请求成功");
								CpEvent.end(event);

								// Payment starts only for non-cash-on-delivery orders with a
								// positive total; the context must then be an Activity for the
								// cast. A total of 0 or a cash-on-delivery order instead opens the
								// awaiting-receipt list and saves the selected pay type.
								if (!isCod && total > 0f) {
									Pay.excutePay((Activity) context, orderIds);
								} else {
									showUnReceiveOrder(context);
									PreferenceUtils.saveValue(context, "pay", "pay_type", PayTypeSelectCacheBean.getInstance().payTypeSelectModel.selectPayType);
								}

								Intent intent = new Intent();
								intent.setAction(OrderActionConstants.ORDER_CREATE_ACTION);
								intent.putExtra(OrderActionConstants.DATA_FLAG_KEY,
										OrderActionConstants.ORDER_CREATE_SUCCESS);

								LocalBroadcasts.sendLocalBroadcast(intent);
							}

							@Override
							public void failed(int statusCode,String msg) {
								// The failure broadcast is sent before the event is closed and
								// before the status code is turned into a message.
								Intent intent = new Intent();
								intent.setAction(OrderActionConstants.ORDER_CREATE_ACTION);
								intent.putExtra(OrderActionConstants.DATA_FLAG_KEY,
										OrderActionConstants.ORDER_CREATE_FAILED);

								LocalBroadcasts.sendLocalBroadcast(intent);
								CpEvent.property(event, "");
								CpEvent.status(event, false);
								CpEvent.describe(event, "请求失败");
								CpEvent.end(event);
								
								// 15002 shows the cart-empty prompt, 5000 shows the server's own
								// message, 15003 opens a dialog to switch site or edit the
								// address, 15004 shows the coupon prompt, and any other code shows
								// the generic failure text.
								if( OrderActionConstants.ORDER_CATE_EMPTY_STATUS_CODE == statusCode ) {
									ToastUtils.showToast(R.string.cart_empty_prompt);
								} else if( 5000 == statusCode ){
									// 平台提示
									ToastUtils.showToast(msg);
								} else if ( OrderActionConstants.ORDER_WAREHOUSE_STATUS_CODE == statusCode ){
									CustomDialogBuilder builder = new CustomDialogBuilder(context);
									builder.text("该订单分仓错误，需要修改分仓!")//
									.leftBtn("切换站点", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											CartSupport.goResetCity(context);
										}
									})//
									.rightBtn("修改地址", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Reopens address editing with the same address id
											// this order was submitted with.
											CheckoutController.getInstance().modifyAddress(context, addressId);
										}
									}).build().show();
								} else if ( OrderActionConstants.ORDER_COUPON_STATUS_CODE == statusCode ){
									ToastUtils.showToast(R.string.coupon_disabled_prompt);
								} else {
									ToastUtils.showToast(R.string.order_create_failed);
								}
							}
						});
			}
		});
	}

	/**
	 * Handles two actions: payment results and order expiry, matching the registration in
	 * registerReceiver.
	 */
	private class PayResultBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("action_pay_result".equals(action)){
				// 100：成功，200/300：未完成，需重新支付
				int resultCode = intent.getIntExtra("pay_result_code", 300);
				intent.getStringExtra("pay_result_msg");
				switch (resultCode) {
				case 100:
					CartSupport.onPaySuccess(context);
					PreferenceUtils.saveValue(context, "pay", "pay_type", PayTypeSelectCacheBean.getInstance().payTypeSelectModel.selectPayType);
					break;
				case 200:
					OrderController.this.showOrderPay(context);
					break;
				case 300:
					OrderController.this.showOrderPay(context);
					break;
				default:
					break;
				}
			}else if (OrderActionConstants.ORDER_TIME_EXPIRE_ACTION.equals(action)) {
				// An expiry broadcast hands the cached order data back to the manager's splitData.
				manager.splitData();
			}
		}
	}

	/**
	 * 显示订单的详细页
	 * 
	 * @param context
	 */
	public void showOrderDetail(Context context) {
		// The screen depends on currentOrder, so setCurrentSn or a successful createOrder must run
		// first; orders that are neither unpaid nor awaiting receipt get the common detail screen.
		if (OrderStatus.isUnPaid(currentOrder)) {
			VSLog.i(getClass(), " show UnPaidOrderDetail ");

			showUnPaidOrderDetail(context);
		} else if (OrderStatus.isUnReceive(currentOrder)) {
			VSLog.i(getClass(), " show UnReceiveOrderDetail ");

			showUnReceiveDetail(context);
		} else {
			VSLog.i(getClass(), " show OrderDetail ");
			showCommonOrderDetail(context);
		}
	}

	/**
	 * 显示需要付款的订单页
	 * 
	 * @param context
	 */
	public void showUnPaidOrder(Context context) {
		// Exactly one unpaid order is made current and its detail opens directly; zero or several
		// unpaid orders open the list instead.
		if (manager.getUnPaidNumber() == 1) {
			setCurrentSn(manager.getUnPaidOrders().get(0).orderSn);
			showUnPaidOrderDetail(context);
		} else {
			showUnPaidOrderList(context);
		}
	}

	private void showUnPaidOrderDetail(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, OrderUnPaidDetailActivity.class);
		context.startActivity(intent);
	}

	private void showUnPaidOrderList(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, OrderUnPaidActivity.class);
		context.startActivity(intent);
	}

	private void showUnReceiveDetail(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, OrderUnReceiveDetailActivity.class);
		context.startActivity(intent);
	}

	private void showCommonOrderDetail(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, OrderDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 显示全部订单页
	 * 
	 * @param context
	 */
	public void showOrderAll(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, OrderAllActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 显示待收货的订单页
	 * 
	 * 
	 * @param context
	 */
	public void showUnReceiveOrder(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, OrderUnReceiveActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 请求订单列表
	 * 
	 * @param context
	 */
	public void requestOrders(final Context context) {
		// The flag is cleared before the session lookup, so a createOrder success that arrives
		// meanwhile does not send a second list request.
		isFirstRequestOrders = false;
		Session.getSession(context, new SessionCallback() {

			@Override
			public void callback(UserEntity entity) {
				manager.requestOrders(entity.getUserToken(), entity.getUserSecret());
			}

		});
	}

	/**
	 * 获取全部订单
	 * 
	 * @return List<Order>
	 */
	public List<Order> getAllOrders() {
		return manager.getAllOrders();
	}

	/**
	 * 获取待付款的订单
	 * 
	 * @return List<Order>
	 */
	public List<Order> getUnPaidOrders() {
		return manager.getUnPaidOrders();
	}

	/**
	 * 获取待收货的订单
	 * 
	 * @return List<Order>
	 */
	public List<Order> getUnReceiverOrders() {
		return manager.getUnReceiveOrders();
	}

	/**
	 * 获取待付款的订单数量
	 * 
	 * @return int
	 */
	public int getUnPaidNumber() {
		return manager.getUnPaidNumber();
	}

	/**
	 * 获取待退货、收货、评价
	 * 
	 * @return int
	 */
	public int getUnReceiverNumber() {
		return manager.getUnReceiverNumber();
	}

	/**
	 * 设置当前的订单号，务必在使用订单号前调用
	 * 
	 * @param sn
	 *            订单号
	 */
	public void setCurrentSn(String sn) {
		currentSn = sn;
		// The order is looked up among the manager's loaded orders; createOrder treats a null
		// result as not found, and in that case currentOrder becomes null here.
		currentOrder = manager.getOrderBySn(currentSn);
	}

	public void requestOrderDetail(final Context context) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity entity) {
				// currentOrder is read when the callback runs, not when this method is called, so
				// a later setCurrentSn changes which order is requested.
				manager.requestOrderDetail(entity.getUserToken(), entity.getUserSecret(), currentOrder.orderSn);
			}
		});
	}

	/**
	 * 取消订单
	 * 
	 * @param context
	 */
	public void cancelOrder(final Context context) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity entity) {
				// As with the detail request, the order cancelled is whatever currentOrder holds
				// when the session callback runs.
				manager.cancelOrder(entity.getUserToken(), entity.getUserSecret(), currentOrder);
			}
		});
	}

	/**
	 * 支付弹框
	 * 
	 * @param context
	 */
	public void showOrderPay(final Context context) {
		Intent intent = new Intent();
		intent.setClass(context, OrderPayActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the one the
		// pay-result receiver passes in.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 重置全部数据
	 */
	public void resetOrder() {
		manager.resetOrder();
	}

	public Order getCurrentOrder() {
		return currentOrder;
	}

	public String getCurrentSn() {
		return currentSn;
	}

	public List<Order> getCurrentPayOrders() {
		return currentPayOrders;
	}

	public void setCurrentPayOrders(List<Order> currentPayOrders) {
		this.currentPayOrders = currentPayOrders;
	}

	/**
	 * 判断订单列表的请求状态是否为0
	 * 
	 * @return 请求状态为0时返回true
	 */
	public boolean isReqOrders() {
		VSLog.i(getClass(), "isReqOrders :" + manager.getRequestOrderStatus());
		// Returns true only when the manager's request status is exactly 0; the status is read
		// twice, once for the log and once for the result.
		return manager.getRequestOrderStatus() == 0;
	}
	
	/**
	 * Subscribes the single receiver to the raw "action_pay_result" action and to the order-expiry
	 * action.
	 */
	private void registerReceiver() {
		LocalBroadcasts.registerLocalReceiver(receiver,
				"action_pay_result",
				OrderActionConstants.ORDER_TIME_EXPIRE_ACTION);
	}

}
