/*
 * Extends BaseParam directly and declares its own annotated userSecret, the same shape
 * VipBaseSecretParam gives, plus ordersn.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;
import com.synerel.base.utils.VipAPISecret;

/**
 * 获取售后明细
 */
public class GetReturnDetailParam extends BaseParam{
    public String ordersn;
    @VipAPISecret
    public  String userSecret;
}
