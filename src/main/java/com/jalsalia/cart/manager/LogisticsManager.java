/*
 * Fetches tracking data for one order and announces it with a local broadcast. The class is not a
 * singleton: each instance keeps its own AQuery and last Logistics, so receivers must call
 * getLogistics on the same instance that made the request. requestLogistics signs the order number
 * and token with the user's secret and sends a GET. On HTTP 200 it stores the first tracking entry
 * and broadcasts REQ_LOGISTICS_ACTION. Any exception in the callback is printed, and no broadcast
 * is sent.
 */
package com.jalsalia.cart.manager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.BaseApplication;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.base.utils.VSLog;
import com.synerel.base.utils.VipAjaxCallback;
import com.jalsalia.cart.model.entity.Logistics;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.cart.model.request.GetLogisticsParam;
import com.jalsalia.cart.model.result.LogisticsResult;

import java.util.HashMap;
import java.util.Map;

public class LogisticsManager{
	AQuery aq = new AQuery(BaseApplication.getAppContext());
	Logistics logistics;
	
	public static final String REQ_LOGISTICS_ACTION = "com.synerel.cart.REQ_LOGISTICS_ACTION";
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void requestLogistics(String userToken, String userSecret, String ordersn){
		GetLogisticsParam getLogisticsParam = new GetLogisticsParam();
		getLogisticsParam.ordersn = ordersn;
		getLogisticsParam.userToken = userToken;
		Map<String, String> secretMap = new HashMap<String, String>();
		secretMap.put("userSecret", userSecret);
		final ParametersUtils route = new ParametersUtils(getLogisticsParam, secretMap);
		final String url = route.getReqURL("https://api.shop.example/neptune/order/get_order_track/v1");
		aq.ajax(url, LogisticsResult.class, new VipAjaxCallback<LogisticsResult>(route.getHeaderMap()){
			@Override
			public void callback(String url, LogisticsResult object, AjaxStatus status) {
				super.callback(url, object, status);
				try {
					// Checks the HTTP status from AjaxStatus; the body's own code is only logged.
					if(status.getCode()==200){
						VSLog.d(Order.class,"  status:"+status.getCode() + "  code:"+object.code+"  object:"+object.toString());
						// Only the first entry is kept; an empty list throws, the catch skips the
						// broadcast, and the previous value stays.
						logistics = object.data.get(0);
						LocalBroadcasts.sendLocalBroadcast(REQ_LOGISTICS_ACTION);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Null until a request has succeeded on this instance.
	 */
	public Logistics getLogistics(){
		return logistics;
	}

}
