/*
 * Adds offset and size strings to the userSecret inherited from VipBaseSecretParam.
 */
package com.jalsalia.cart.model.request;

/**
 * 获取已领优惠券
 */
public class GetCouponParam extends VipBaseSecretParam {
    public String offset;
    public String size;
}
