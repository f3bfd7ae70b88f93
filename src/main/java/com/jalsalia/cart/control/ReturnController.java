/*
 * Runs the goods-return flow as a shared instance. It opens the flow's screens, and each of its
 * three server calls works the same way. It fetches the session, sends the request through
 * ReturnManager only when the user is logged in, and keeps the result in a public field. Each
 * success handler sets its field before broadcasting, so a receiver reading that field on the
 * broadcast sees the new value. Goods-list and commit outcomes go out through VipAPIActionUtil
 * with TYPE/CODE/MESSAGE extras, while return detail uses two bare actions.
 */
package com.jalsalia.cart.control;

import android.content.Context;
import android.content.Intent;

import com.androidquery.callback.AjaxStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ToastUtils;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.jalsalia.cart.R;
import com.jalsalia.cart.custom.CommitReturn;
import com.jalsalia.cart.custom.GetReturnDetail;
import com.jalsalia.cart.custom.GetReturnGoods;
import com.jalsalia.cart.custom.config.controller.ReturnControllerConfig;
import com.jalsalia.cart.manager.ReturnManager;
import com.jalsalia.cart.manager.VipAPICallback;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.cart.model.entity.ReturnAddress;
import com.jalsalia.cart.model.entity.ReturnDetail;
import com.jalsalia.cart.model.entity.ReturnGoodsList;
import com.jalsalia.cart.model.entity.cart.SizeInfo;
import com.jalsalia.cart.model.request.CommitReturnParam;
import com.jalsalia.cart.model.request.GetReturnDetailParam;
import com.jalsalia.cart.model.request.GetReturnGoodsParam;

public class ReturnController {

	/**
	 * Created on the first getInstance call through ReturnControllerConfig rather than by direct
	 * construction.
	 */
	private static ReturnController instance = null;

	public ReturnGoodsList returnGoodsList;

	public CommitReturnParam commitReturnParam;

	public ReturnAddress returnAddress;

	public ReturnDetail currentReturnDetail;

	/**
	 * The param object exists from construction, so getCommitReturnParam returns non-null unless a
	 * caller sets null.
	 */
	public ReturnController() {
		commitReturnParam = new CommitReturnParam();
	}

	public static ReturnController getInstance() {
		if (instance == null) {
			instance = ReturnControllerConfig.newReturnController();
		}

		return instance;
	}

	/**
	 * 进入申请退货界面
	 *
	 * @param context
	 */
	public void showReturnApply(Context context) {
		// Cleared before the apply screen opens, so the field reads null until the next
		// RETURN_GOODSLIST success replaces it.
		returnGoodsList = null;
		context.startActivity(new Intent(context, ReturnControllerConfig.getReturnApplyActivity()));
	}

	/**
	 * 退货流程说明界面
	 *
	 * @param context
	 */
	public void showFlowExplain(Context context) {
		context.startActivity(new Intent(context, ReturnControllerConfig.getReturnFlowExplainActivity()));
	}

	/**
	 * 退货说明界面
	 *
	 * @param context
	 */
	public void showReturnExplain(Context context) {
		context.startActivity(new Intent(context, ReturnControllerConfig.getReturnExplainActivity()));
	}

	/**
	 * 退货申请完成页面
	 *
	 * @param context
	 */
	public void showReturnFinish(Context context) {
		context.startActivity(new Intent(context, ReturnControllerConfig.getReturnFinishActivity()));
	}

	/**
	 * 退货详情
	 * @param context
	 */
	public void showReturnInfo(Context context) {
		context.startActivity(new Intent(context, ReturnControllerConfig.getReturnInfoActivity()));
	}

	/**
	 * 获取可退货商品列表
	 *
	 * @param context
	 */
	public void requestReturnGoodsList(Context context) {
		Session.getSession(context, new SessionCallback() {

			@Override
			public void callback(UserEntity userEntity) {
				// When the user is not logged in, nothing is requested and no broadcast is sent,
				// so receivers get neither success nor failure.
				if (userEntity.isLogin()) {
					// Goods ids come from the order currently held by OrderController, not from a
					// caller argument.
					GetReturnGoodsParam param = new GetReturnGoodsParam(userEntity.getUserToken(),
							userEntity.getUserSecret(), getGoodsIdListFromOrder());
					ReturnManager.getInstance().requestReturnGoodsList(param, GetReturnGoods.class, new VipAPICallback() {
						@Override
						public void onSuccess(Object o) {
							onRequestReturnGoodsListSuccess(o);
						}

						@Override
						public void onFailed(AjaxStatus status) {
							onRequestReturnGoodsListFailed(status);
						}
					});
				}
			}
		});
	}

	protected void onRequestReturnGoodsListSuccess(Object o) {
		// The result is cast to ReturnGoodsList, so a result of another type throws here before
		// any broadcast is sent.
		returnGoodsList = (ReturnGoodsList) o;
		VipAPIActionUtil.sendSuccessBroadcast(ReturnActionConstants.RETURN_GOODSLIST);
	}

	protected void onRequestReturnGoodsListFailed(AjaxStatus status) {
		// The toast is shown first, then the failure is broadcast with the status code and message
		// as extras.
		commonFailed(status);
		VipAPIActionUtil.sendFailedBroadcast(ReturnActionConstants.RETURN_GOODSLIST, status);
	}

	/**
	 * Joins the product ids of the current order with commas. For ids 11, 22 and 33 the result is
	 * "11,22,33". An item that throws is skipped. With no order or a failing product list, the
	 * result is an empty string.
	 */
	private String getGoodsIdListFromOrder() {
		String ret = "";
		try {
			Order order = OrderController.getInstance().getCurrentOrder();
			int size = order.productList.size();
			for (int i = 0; i < size; i++) {
				try {
					SizeInfo info = order.productList.get(i);
					ret += info.productInfo.id;
					if (i < size - 1) {
						ret += ",";
					}
				} catch (Exception e) {
				}
			}
			// If the last item throws, the comma after the previous id stays behind. For example,
			// "11,22," is trimmed here to "11,22".
			if (ret.endsWith(",")) {
				ret = ret.substring(0, ret.length() - 1);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public CommitReturnParam getCommitReturnParam() {
		return commitReturnParam;
	}

	public void setCommitReturnParam(CommitReturnParam commitReturnParam) {
		this.commitReturnParam = commitReturnParam;
	}

	public void commitReturn(Context context, final String ordersn, final String returenGoodsList) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					// A fresh parameter object is built on each call, and the commitReturnParam
					// field is not read or changed here.
					CommitReturnParam param = new CommitReturnParam();
					param.userToken = userEntity.getUserToken();
					param.userSecret = userEntity.getUserSecret();

					param.ordersn = ordersn;
					param.returnGoodsList = returenGoodsList;
					ReturnManager.getInstance().commitReturn(param, CommitReturn.class, new VipAPICallback() {

						@Override
						public void onSuccess(Object o) {
							onCommitReturnSuccess(o);
						}

						@Override
						public void onFailed(AjaxStatus status) {
							onCommitReturnFailed(status);
						}
					});
				}
			}
		});
	}

	protected void onCommitReturnSuccess(Object o) {
		// The commit response is kept as the return address.
		returnAddress = (ReturnAddress)o;
		VipAPIActionUtil.sendSuccessBroadcast(ReturnActionConstants.RETURN_COMMIT);
	}

	protected void onCommitReturnFailed(AjaxStatus status) {
		commonFailed(status);
		VipAPIActionUtil.sendFailedBroadcast(ReturnActionConstants.RETURN_COMMIT, status);
	}

	public void getReturnDetail(Context context, final String ordersn) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					GetReturnDetailParam param = new GetReturnDetailParam();
					param.userToken = userEntity.getUserToken();
					param.userSecret = userEntity.getUserSecret();

					param.ordersn = ordersn;
					ReturnManager.getInstance().getReturnDetail(param, GetReturnDetail.class, new VipAPICallback() {
						@Override
						public void onSuccess(Object o) {
							onGetReturnDetailSuccess(o);
						}

						@Override
						public void onFailed(AjaxStatus status) {
							onGetReturnDetailFailed(status);
						}
					});
				}
			}
		});
	}

	protected void onGetReturnDetailSuccess(Object o) {
		// Unlike the other two requests, success and failure here go out on separate actions
		// without VipAPIActionUtil extras, so receivers tell the outcome by action name.
		currentReturnDetail = (ReturnDetail)o;
		LocalBroadcasts.sendLocalBroadcast(ReturnActionConstants.RETURN_DETAIL_SUCCESS);
	}

	protected void onGetReturnDetailFailed(AjaxStatus status) {
		commonFailed(status);
		LocalBroadcasts.sendLocalBroadcast(ReturnActionConstants.RETURN_DETAIL_FAILED);
	}

	protected void commonFailed(AjaxStatus status){
		// Negative status codes show a generic loading-error string resource, while zero or
		// positive codes show the server's message.
		if(status.getCode()<0){
			ToastUtils.showToast(R.string.commom_list_loading_error);
		}else {
			ToastUtils.showToast(status.getMessage());
		}
	}

}
