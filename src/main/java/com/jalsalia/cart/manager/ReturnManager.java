/*
 * Gives one shared entry point for the return flow: listing returnable goods with reasons,
 * submitting a return, and reading a return's detail. Each method forwards its parameter object,
 * result class and callback to ManagerUtil with a fixed endpoint, so parsing and the success or
 * failure split happen there.
 */
package com.jalsalia.cart.manager;

import com.androidquery.AQuery;
import com.synerel.base.BaseApplication;
import com.jalsalia.cart.model.entity.ReturnAddress;
import com.jalsalia.cart.model.entity.ReturnDetail;
import com.jalsalia.cart.model.entity.ReturnGoodsList;
import com.jalsalia.cart.model.request.CommitReturnParam;
import com.jalsalia.cart.model.request.GetReturnDetailParam;
import com.jalsalia.cart.model.request.GetReturnGoodsParam;
import com.jalsalia.cart.model.result.CommitReturnResult;
import com.jalsalia.cart.model.result.GetReturnDetailResult;
import com.jalsalia.cart.model.result.GetReturnGoodsResult;

public class ReturnManager {
	
	public static ReturnManager instance;

	AQuery aq;
	
	private ReturnManager(){
		aq = new AQuery(BaseApplication.getAppContext());
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static ReturnManager getInstance() {
		if(instance==null) {
			instance = new ReturnManager();
		}
		return instance;
	}
	
	/**
	 * The result class decides the data type delivered to onSuccess; the request is a GET with
	 * parameters in the URL.
	 */
	public <T extends ReturnGoodsList, R extends GetReturnGoodsResult<T>>
		void requestReturnGoodsList(GetReturnGoodsParam param, Class<R> clz, VipAPICallback callBack) {
		ManagerUtil.get("http://api.shop.example/neptune/order/query_backgoods_and_reason/v1", param, clz, callBack);
	}
	
	/**
	 * Sent as a POST, with parameters in the body.
	 */
	public <T extends ReturnAddress, R extends CommitReturnResult<T>>
		void commitReturn(CommitReturnParam param, Class<R> clz, VipAPICallback callBack) {
		ManagerUtil.post("http://api.shop.example/neptune/order/return_order/v1", param, clz, callBack);
	}
	
	public <T extends ReturnDetail, R extends GetReturnDetailResult<T>>
		void getReturnDetail(GetReturnDetailParam param, Class<R> clz, VipAPICallback callBack) {
		ManagerUtil.get("http://api.shop.example/neptune/order/query_return_order/v1", param, clz, callBack);
	}
}
