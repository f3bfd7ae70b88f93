/*
 * Opens the logistics screen and fetches tracking data for one order. The fetch waits for the
 * session user and then asks this controller's own LogisticsManager to request data by order
 * number. getLogistics then reads whatever that manager currently holds.
 */
package com.jalsalia.cart.control;

import android.content.Context;
import android.content.Intent;

import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.jalsalia.cart.activity.LogisticsActivity;
import com.jalsalia.cart.manager.LogisticsManager;
import com.jalsalia.cart.model.entity.Logistics;

/**
 * 物流信息的控制层，包括页面内和页面间的业务、私有参数和校验等。
 * 
 */
public class LogisticsController {

	/**
	 * Each controller creates its own manager, so data requested through one controller can only
	 * be read back through that same controller.
	 */
	LogisticsManager manager = new LogisticsManager();

	/**
	 * 显示物流信息
	 * 
	 * @param context
	 *            上下文
	 */
	public void showLogistics(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LogisticsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 发送请求物流信息
	 * 
	 * @param context
	 *            上下文
	 * @param orderSn
	 *            订单号
	 */
	public void requestLogistics(final Context context, final String orderSn) {
		// The request runs inside the session callback, so it is sent only after a user entity has
		// been delivered; orderSn is captured for that later call.
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				manager.requestLogistics(userEntity.getUserToken(), userEntity.getUserSecret(), orderSn);
			}
		});
	}

	public Logistics getLogistics() {
		return manager.getLogistics();
	}

}
