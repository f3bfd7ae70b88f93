package com.jalsalia.pay.model.entity;

import java.io.Serializable;

/**
 * 支持的支付方式
 */
public class PayTypeSupportModel implements Serializable {
    /**
     * 唯品付:是否分期
     */
    public boolean isVipWalletEnable = false;
    /**
     * 唯品付:钱包是否绑定:只表示全额付款
     */
    public boolean isVipWalletBind = false;
    /**
     * 唯品付:钱包余额:全额
     */
    public int vipWalletBalance = 0;

    /**
     * 微信支付:是否启用
     */
    public boolean isWeiXinEnable = false;
    /**
     * 货到付款:是否启用
     */
    public boolean isCODEnable = false;
    /**
     * 支付宝:是否启用
     */
    public boolean isAliPayEnable = false;
    /**
     * 支付宝web:是否启用
     */
    public boolean isAliPayWebEnable = false;
    /**
     * 银行卡:是否启用
     */
    public boolean isCardEnable = false;
    /**
     * 在线支付：上次使用银行卡
     */
    public String lastCardName = "";
}
