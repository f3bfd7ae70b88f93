/*
 * Keeps one shared instance holding the WeChat pay parameters, the related orders and a status
 * string. The code that fills it and the payment submit page read and write the same object
 * instead of passing values between them.
 */
package com.jalsalia.pay.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 *   该类提供一个单例对象用来取代直接传递参数；
 *   将所需的微信支付参数返回给支付提交页
 */
public class WeixinPayParamsCacheBean {
    private static WeixinPayParamsCacheBean sInstance = new WeixinPayParamsCacheBean();

    public String appid;
    public String noncestr;
    /**
     * "package" is a Java keyword, so the field gets another name and Gson maps it to the JSON key
     * "package".
     */
    @SerializedName("package")
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    public String orders;

    //验证状态码以及微信签名：success&error
    public String status;

    private WeixinPayParamsCacheBean() {
    }

    public static WeixinPayParamsCacheBean getInstance() {
        return sInstance;
    }
}
