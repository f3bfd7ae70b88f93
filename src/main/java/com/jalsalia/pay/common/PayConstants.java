/*
 * Collects the pay module's shared constants: client identity strings, server-side pay-method
 * tags, intent extra keys and result codes, the preference file key, local int pay-type ids,
 * saved-bank keys, and the broadcast action names that link the pay screens. The string tags and
 * the int PAY_TYPE ids are separate numbering schemes, and the fragment compares view tags only
 * against the int ids.
 */
package com.jalsalia.pay.common;

public class PayConstants {

	public static final String SYSTEMTYPE = "android";//客户端类型
	public static final String CLIENTTYPE = "android";//通信协议
	public static final String APPNAME = "vsma_android";
	public static final String OPERATE = "app";//操作系统
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String APP_VERSION = "1.1.0";
	
	public static final String TAG_PAY_TYPE_WEIXIN = "137";//支付方式:微信
	public static final String TAG_PAY_TYPE_ALIPAY = "33";//支付方式:支付宝
	public static final String TAG_PAY_TYPE_COD = "8";//支付方式:货到付款
	public static final String TAG_PAY_TYPE_WALLET = "-1";//支付方式:钱包支付
	public static final String TAG_PAY_TYPE_CARD = "-2";//支付方式:银联卡支付
	
	/**
	 * These two extra names are shared by the WeChat activity, PayUtils.analysisResponse and the
	 * fragment receiver, so a result written by one is read by the others.
	 */
	public static final String PAY_RESULT_CODE = "pay_result_code";//支付结果code名称
	public static final String PAY_RESULT_MSG = "pay_result_msg";//支付结果message名称
	/**
	 * The fragment treats only an exact RESULT_FAIL as failure; any other code is handled as
	 * success.
	 */
	public static final int RESULT_OK = 200;//支付成功
	public static final int RESULT_FAIL = 300;//支付失败
	
	public static final String PAY_SHARE_KEY = "pay";//保存支付信息的xml配置文件key值
	
	/**
	 * The ids are stored as view tags and in preferences under PAY_TYPE_KEY; -1 doubles as the
	 * preference default meaning no earlier choice.
	 */
	public interface PAY_TYPE{
		int PAY_TYPE_NONE = -1;//无支付渠道类型
		int PAY_TYPE_WEIXIN = 1;//微信支付
		int PAY_TYPE_COD_CASH = 2;//货到付款现金
		int PAY_TYPE_COD_CARD = 3;//货到付款刷卡
		int PAY_TYPE_ALIPAY = 4;//支付宝支付
		int PAY_TYPE_ALIPAY_WEB = 5;//支付宝网页支付
		int PAY_TYPE_CARD = 6;//银联卡支付
		int PAY_TYPE_WALLET = 7;//钱包
		
		String PAY_TYPE_KEY = "pay_type";//支付type字段名称
	}
	
	public interface BANK{
		String BANK_TYPE = "bankPayType"; //银行类型字段名称
		String BANK_ID = "bankId"; //银行编号字段名称
		String BANK_NAME = "bankName"; //银行名称字段名称
	}
	
	/**
	 * Receivers match these strings with equals, so every value must stay distinct.
	 */
	public interface ACTIONS{
		String ACTION_PAY_RESULT = "action_pay_result";//支付结果Action
		String ACTION_WEIXIN_PAY = "vip.weixin.pay";//微信支付Action
		String ACTION_GET_WEIXIN_PAY_PARAMS = "action_get_weixin_pay_params";//微信支付参数获取Action
		String ACTION_GET_BANKLIST_RESULT = "action_get_banklist_result";//获取银行列表结果
		String ACTION_PAY_CHANGE_CARD = "action_pay_change_card";//用户修改默认卡的action
		String ACTION_GET_PAYTYPE_RESULT = "action_get_paytype_result";//获取用于选择的支付方式列表
		String ACTION_PAYTYPE_LOAD_COMPLETE = "action_paytype_load_complete";//允许的支付渠道加载完成
		String ACTION_GET_ALIPAY_PARAMS = "action_get_alipay_params";//客户端下载支付宝参数请求完成
		
	}
	
	//支付服务器接口跟地址
	public static final String API_ROOT = "http://pay-api.example/neptune";

}
