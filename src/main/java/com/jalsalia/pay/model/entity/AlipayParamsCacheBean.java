/*
 * One instance is created eagerly for the whole process; callers read and write its public fields
 * directly, so values persist until overwritten.
 */
package com.jalsalia.pay.model.entity;

/**
 * Signed Alipay order of the last client pay request; status "-1" means failure.
 */
public class AlipayParamsCacheBean {

    private static AlipayParamsCacheBean sInstance = new AlipayParamsCacheBean();

    public String orders;
    public String status;
    public String sign;
    public String pay_sn;

    public String it_b_pay;
    public String partner;
    public String notify_url;
    public String seller;
    public String out_trade_no;
    public String subject;
    public String body;
    public String total_fee;

    /**
     * Private, so the object from getInstance is the only one.
     */
    private AlipayParamsCacheBean() {
    }

    public static AlipayParamsCacheBean getInstance() {
        return sInstance;
    }
}
