/*
 * Asks the server for the payment methods an order can use, the card bank lists, and the
 * parameters needed to start a WeChat or Alipay payment, all through AQuery on the single shared
 * instance. Each request is built from a request object, which becomes the query string, plus a
 * header map that carries the user secret. Each callback writes its result into a singleton cache
 * bean (and, for pay types, into payTypeList) and then sends a local broadcast with a fixed
 * action, so receivers should read the caches after the broadcast arrives. The two payment calls
 * read the orders from their cache beans, so those orders must be set before weixinPay or aliPay
 * is called.
 */
package com.jalsalia.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.BaseApplication;
import com.synerel.base.LocalBroadcastManager;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.base.utils.PreferenceUtils;
import com.synerel.base.utils.VipAjaxCallback;
import com.synerel.session.utils.UserEntityKeeper;
import com.jalsalia.pay.common.PayUtils;
import com.jalsalia.pay.manager.api.PayApi;
import com.jalsalia.pay.model.entity.AlipayParamsCacheBean;
import com.jalsalia.pay.model.entity.BankListCacheBean;
import com.jalsalia.pay.model.entity.OrderModelForPay;
import com.jalsalia.pay.model.entity.PayTypeSelectCacheBean;
import com.jalsalia.pay.model.entity.PayTypeSupportModel;
import com.jalsalia.pay.model.entity.WeixinPayParamsCacheBean;
import com.jalsalia.pay.model.request.GetBankListRequest;
import com.jalsalia.pay.model.request.GetPayTypeRequest;
import com.jalsalia.pay.model.request.PayRequest;
import com.jalsalia.pay.model.response.AlipayResponse;
import com.jalsalia.pay.model.response.GetBankListResponse;
import com.jalsalia.pay.model.response.GetPayTypeResponse;
import com.jalsalia.pay.model.response.WeixinPayResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class PayManager {

	/**
	 * Each public request method replaces this field, so it only holds the AQuery of the most
	 * recent call.
	 */
	private AQuery mAquery;


	/**
	 * Created eagerly, so getInstance never returns null and every caller shares the same
	 * payTypeList.
	 */
	private static PayManager sPayManager = new PayManager();
	
	public static PayManager getInstance() {
		return sPayManager;
	}

	/**
	 * Internal pay-type codes in display order, rebuilt by generatePayTypeModel: 4 for payId 33, 1
	 * for 137, 6 for -2, and 3 or 2 for payId 8 depending on isPos. If the last used type is
	 * offered, it sits at index 0.
	 */
	public ArrayList<Integer> payTypeList = new ArrayList<Integer>();

	private PayManager() {

	}

	/**
	 * A null or empty suppliers value is sent as "0", and the boolean filterCashOnDelivery is sent
	 * as the string "true" or "false".
	 */
	private GetPayTypeRequest genPayTypeRequest(Context activity, OrderModelForPay modelForPay) {
		GetPayTypeRequest param = new GetPayTypeRequest();
		param.clientType = "android";
		param.systemType = "android";
		param.appName = "vsma_android";
		param.money = modelForPay.money;
		if (TextUtils.isEmpty(modelForPay.suppliers)) {
			param.suppliers = "0";
		} else {
			param.suppliers = modelForPay.suppliers;//订单中包含的供应商ID,为空默认为0
		}
		param.warehouse = modelForPay.warehouse;
		param.marsCid = PayUtils.getMid(activity);
		param.appVersion = "1.1.0";
		param.userToken = UserEntityKeeper.readAccessToken().getUserToken();
		param.areaId = modelForPay.areaId;
		param.addressId = modelForPay.addressId;// 收货地址ID
		param.filterCashOnDelivery = modelForPay.filterCashOnDelivery ? "true" : "false";//是否过滤货到付款
		return param;
	}

	/**
	 * 获取支付方式
	 * 
	 */
	public void getPayTypes(Context activity,OrderModelForPay model) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The secret goes into a separate map that ParametersUtils uses for headers, while the
		// request object is turned into the URL query through getReqURL.
		map.put("usersecret", UserEntityKeeper.readAccessToken(BaseApplication.getAppContext()).getUserSecret());
		
		ParametersUtils mParams = new ParametersUtils(genPayTypeRequest(activity,model), map);
		
		mAquery = new AQuery(activity);
		VipAjaxCallback<GetPayTypeResponse> callback = new VipAjaxCallback<GetPayTypeResponse>(mParams.getHeaderMap()) {
			
			// The broadcast is sent on every callback, even when the response is null, and the
			// intent is first passed to PayUtils.analysisResponse. The cache is rebuilt only when
			// a response object arrived, so after a null response it keeps its earlier contents.
			@Override
			public void callback(String url, GetPayTypeResponse object, AjaxStatus status) {
				super.callback(url, object, status);
				Intent it = new Intent("action_get_paytype_result");
				PayUtils.analysisResponse(object, it, status);
				if (object != null) {
					generatePayTypeModel(object);
				}
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}
		};
		mAquery.ajax(PayApi.getPayTypeUrl() + mParams.getReqURL(), null, GetPayTypeResponse.class, callback);
	}
	
	/**
	 * Clears the selection cache and payTypeList first, so a response code other than 200 or null
	 * data leaves payTypeList empty. For example, with a stored last type of 1 and payments 33
	 * then 137: 33 appends 4, giving [4]. 137 is not appended because it matches the stored type,
	 * but setDefaultPay inserts 1 at the front, giving [1, 4].
	 */
	private void generatePayTypeModel(GetPayTypeResponse response) {
		//初始化选择页面的缓存数据
		PayTypeSelectCacheBean.getInstance().clearPayTypeSelectInfo();
		payTypeList.clear();
		
		//支付方式列表是否可用
		PayTypeSupportModel model = PayTypeSelectCacheBean.getInstance().payTypeSupportModel;
		
		if (response.code == 200) {
			GetPayTypeResponse.Result result = response.data;
			if(result != null){
				ArrayList<GetPayTypeResponse.Payment> payments = result.payments;
				int size = payments.size();
				// A value of -1 means no stored preference. In that case setDefaultPay does
				// nothing and codes are appended in the order the server lists the payments.
				int lastPayType=PreferenceUtils.getValue(BaseApplication.getAppContext(), "pay", "pay_type", -1);
				for (int i = 0; i < size; i++) {
					GetPayTypeResponse.Payment payment = payments.get(i);
					if (payment.payId.equals("33")) {//支付宝
						// The last used type is skipped here and added at index 0 by setDefaultPay
						// instead, so it appears only once.
						if(lastPayType!=4){
							payTypeList.add(4);
						}
						
						setDefaultPay(lastPayType, 4);
						model.isAliPayEnable = true;
					}else if (payment.payId.equals("137")) {//微信
						if(lastPayType!=1){
							payTypeList.add(1);
						}
						
						setDefaultPay(lastPayType, 1);
						model.isWeiXinEnable = true;
					}else if (payment.payId.equals("-2")) {//银联卡
						if(lastPayType!=6){
							payTypeList.add(6);
						}
						
						setDefaultPay(lastPayType, 6);
						model.isCardEnable = true;
					}else if(payment.payId.equals("8")) {//货到付款
						// An isPos value other than "1" or "0" adds no code, yet isCODEnable is
						// still set to true below.
						if (payment.isPos.equals("1")) {
							if(lastPayType!=3){
								payTypeList.add(3);
							}
							
							setDefaultPay(lastPayType, 3);
						}else if (payment.isPos.equals("0")) {
							if(lastPayType!=2){
								payTypeList.add(2);
							}
							setDefaultPay(lastPayType, 2);
						}
						model.isCODEnable = true;
					}
				}
			}
		}
	}
	
	/**
	 * 设置默认支付方式：上次使用的支付方式排在列表首位
	 * @param lastPayType
	 * @param payType
	 */
	private void setDefaultPay(int lastPayType,int payType){
		// Inserts only when the offered type equals the stored one, shifting the earlier entries
		// right. For example, with last type 6 and list [4, 1], offering 6 gives [6, 4, 1].
		if(lastPayType!=-1){
			if(lastPayType==payType){
				payTypeList.add(0,lastPayType);
			}
		}
	}

	/**
	 * Carries no order data, only client fields, the user token and the marsCid from
	 * PayUtils.getMid.
	 */
	private GetBankListRequest genBankListRequest(Activity activity) {
		GetBankListRequest param = new GetBankListRequest();
		param.clientType = "android";
		param.appName = "vsma_android";
		param.userToken = UserEntityKeeper.readAccessToken().getUserToken();
		param.appVersion = "1.1.0";
		param.marsCid = PayUtils.getMid(activity);
		return param;
	}
	
	/**
	 * 获取支付银行列表
	 * 
	 */
	public void getBankList(Activity activity) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("usersecret", UserEntityKeeper.readAccessToken(BaseApplication.getAppContext()).getUserSecret());
		
		ParametersUtils mParams = new ParametersUtils(genBankListRequest(activity), map);
		
		mAquery = new AQuery(activity);
		VipAjaxCallback<GetBankListResponse> callback = new VipAjaxCallback<GetBankListResponse>(mParams.getHeaderMap()) {
			
			// The broadcast always goes out, but the bank cache is refilled only when the HTTP
			// status is 200 and a response object arrived. Otherwise both lists keep their
			// previous contents.
			@Override
			public void callback(String url, GetBankListResponse object, AjaxStatus status) {
				super.callback(url, object, status);
				Intent it = new Intent("action_get_banklist_result");
				PayUtils.analysisResponse(object, it, status);
				if (status.getCode() == 200 && object != null) {
					genrateBankListModel(object);
				}
				
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}
		};
		mAquery.ajax(PayApi.getBankListUrl() + mParams.getReqURL(), null, GetBankListResponse.class, callback);
	}
	
	/**
	 * Both cache lists are cleared first, so a body code other than 200 or null data leaves them
	 * empty. Credit banks and then debit banks are copied field by field into new UI objects,
	 * keeping the server's order.
	 */
	public void genrateBankListModel(GetBankListResponse response) {
		
		ArrayList<BankListCacheBean.Bank> bean_creditList = BankListCacheBean.getInstance().creditList;
		bean_creditList.clear();
		ArrayList<BankListCacheBean.Bank> bean_debitList = BankListCacheBean.getInstance().debitList;
		bean_debitList.clear();
		
		if (response.code == 200) {
			GetBankListResponse.Result result = response.data;
			if(result != null){
				ArrayList<GetBankListResponse.Bank> creditList = result.credit;
				ArrayList<GetBankListResponse.Bank> debitList = result.debit;
				
				int size = creditList.size();
				for (int i = 0; i < size; i++) {
					GetBankListResponse.Bank bank = creditList.get(i);
					BankListCacheBean.Bank uiBank = new BankListCacheBean.Bank();
					uiBank.bankId = bank.bankId;
					uiBank.bankName = bank.bankName;
					uiBank.payName = bank.payName;
					uiBank.payType = bank.payType;
					uiBank.pmsPayId = bank.pmsPayId;
					uiBank.payUrl = bank.payUrl;
					uiBank.sort = bank.sort;
					bean_creditList.add(uiBank);
				}
				
				size = debitList.size();
				for (int i = 0; i < size; i++) {
					GetBankListResponse.Bank bank = debitList.get(i);
					BankListCacheBean.Bank uiBank = new BankListCacheBean.Bank();
					uiBank.bankId = bank.bankId;
					uiBank.bankName = bank.bankName;
					uiBank.payName = bank.payName;
					uiBank.payType = bank.payType;
					uiBank.pmsPayId = bank.pmsPayId;
					uiBank.payUrl = bank.payUrl;
					uiBank.sort = bank.sort;
					bean_debitList.add(uiBank);
				}
			}
		}
	}
	
	/**
	 * The orders come from WeixinPayParamsCacheBean, and payType "137" is the same payId that the
	 * pay-type list maps to code 1.
	 */
	private PayRequest genwWeixinPayRequest(Activity activity) {
		PayRequest request = new PayRequest();
		request.operate = "app";
		request.orders = WeixinPayParamsCacheBean.getInstance().orders;
		request.payType = "137";
		request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
		request.clientType = "android";
		request.appName = "vsma_android";
		request.appVersion = "1.1.0";
		request.marsCid = PayUtils.getMid(activity);
		return request;
	}
	

	/**
	 * A null response, a null status or status "-1" all store status "-1" and leave the other
	 * cached fields as they were. Any other status copies every content field.
	 */
	private void parseWeixinPayModel(WeixinPayResponse response) {
		WeixinPayParamsCacheBean model = WeixinPayParamsCacheBean.getInstance();
		if (response == null || response.status == null || response.status.equals("-1")) {
			model.status = "-1";
		}else{
			model.status = response.status;
			model.appid = response.content.appid;
			model.noncestr = response.content.noncestr;
			model.packageValue = response.content.packageValue;
			model.partnerid = response.content.partnerid;
			model.prepayid = response.content.prepayid;
			model.timestamp = response.content.timestamp;
			model.sign = response.content.sign;
		}
	}

	
	/**
	 * 微信支付
	 */
	public void weixinPay(Activity activity) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("usersecret", UserEntityKeeper.readAccessToken(BaseApplication.getAppContext()).getUserSecret());
		
		ParametersUtils mParams = new ParametersUtils(genwWeixinPayRequest(activity), map);
		
		mAquery = new AQuery(activity);
		VipAjaxCallback<WeixinPayResponse> callback = new VipAjaxCallback<WeixinPayResponse>(mParams.getHeaderMap()) {
			
			// Unlike the pay-type and bank callbacks, this one does not call analysisResponse, so
			// receivers of action_get_weixin_pay_params learn the outcome from the status in
			// WeixinPayParamsCacheBean, where "-1" means failure.
			@Override
			public void callback(String url, WeixinPayResponse object, AjaxStatus status) {
				super.callback(url, object, status);
				Intent it = new Intent("action_get_weixin_pay_params");
				
				parseWeixinPayModel(object);
				
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}
		};
		mAquery.ajax(PayApi.getPayUrl() + mParams.getReqURL(), null, WeixinPayResponse.class, callback);
	}
	

	/**
	 * Same shape as the WeChat request, but the orders come from AlipayParamsCacheBean and payType
	 * is "33".
	 */
	private PayRequest genAliPayRequest(Activity activity) {
		PayRequest request = new PayRequest();
		request.operate = "app";
		request.orders = AlipayParamsCacheBean.getInstance().orders;
		request.payType = "33";
		request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
		request.clientType = "android";
		request.appName = "vsma_android";
		request.appVersion = "1.1.0";
		request.marsCid = PayUtils.getMid(activity);
		return request;
	}
	
	/**
	 * Failure handling matches parseWeixinPayModel. Here sign and pay_sn are read from the top
	 * level of the response, while the other fields come from content.
	 */
	private void parseAlipayModel(AlipayResponse data) {
		AlipayParamsCacheBean model = AlipayParamsCacheBean.getInstance();
		if (data == null || data.status == null || data.status.equals("-1")) {
			model.status = "-1";
		}else{
			model.status = data.status;
			model.it_b_pay = data.content.it_b_pay;
			model.partner = data.content.partner;
			model.notify_url = data.content.notify_url;
			model.seller = data.content.seller;
			model.out_trade_no = data.content.out_trade_no;
			model.subject = data.content.subject;
			model.body = data.content.body;
			model.total_fee = data.content.total_fee;
			model.sign = data.sign;
			model.pay_sn = data.pay_sn;
		}
	}
	
	/**
	 * 支付宝支付
	 */
	public void aliPay(Activity activity) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("usersecret", UserEntityKeeper.readAccessToken(BaseApplication.getAppContext()).getUserSecret());
		
		ParametersUtils mParams = new ParametersUtils(genAliPayRequest(activity), map);
		
		// On the application context: "continue paying" (OrderPayActivity) finishes before it
		// pays, and AQuery drops the callback of a finishing activity.
		mAquery = new AQuery(activity.getApplicationContext());
		VipAjaxCallback<AlipayResponse> callback = new VipAjaxCallback<AlipayResponse>(mParams.getHeaderMap()) {
			
			// The result is announced as action_get_alipay_params through the
			// LocalBroadcastManager of the activity passed in, and the outcome is read from the
			// status in AlipayParamsCacheBean.
			@Override
			public void callback(String url, AlipayResponse object, AjaxStatus status) {
				super.callback(url, object, status);
				Intent it = new Intent("action_get_alipay_params");
				
				parseAlipayModel(object);
				
				LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
			}
		};
		mAquery.ajax(PayApi.getPayUrl() + mParams.getReqURL(), null, AlipayResponse.class, callback);
	}
}
