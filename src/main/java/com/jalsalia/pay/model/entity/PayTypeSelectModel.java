/*
 * Holds the user's checkout payment choice (selected type, wallet flag, chosen bank card) and
 * turns that type into the tag sent over the network. The type starts as PAY_TYPE_NONE, for which
 * getPayTypeForNetwork returns an empty string. isCod both answers whether cash on delivery was
 * picked and, when it was, stores the type in preferences.
 */
package com.jalsalia.pay.model.entity;

import com.jalsalia.pay.common.PayConstants;
import com.jalsalia.pay.common.PayConstants.PAY_TYPE;
import com.synerel.base.BaseApplication;
import com.synerel.base.utils.PreferenceUtils;

/**
 * 选中的支付方式model
 */
public class PayTypeSelectModel {
    /**
     * 选中的支付方式
     */
    public int selectPayType = PAY_TYPE.PAY_TYPE_NONE;
    /**
     * 是否使用钱包支付
     */
    public boolean isUseWallet;
    /**
     * 银行卡信息
     */
    public BankListCacheBean.Bank bank = new BankListCacheBean.Bank();

    /**
     * 是否是货到付款
     */
    public boolean isCod() {
        // Both the card and the cash variants count as cash on delivery.
        boolean isCod = selectPayType == PAY_TYPE.PAY_TYPE_COD_CARD || selectPayType == PAY_TYPE.PAY_TYPE_COD_CASH;
        if (isCod) {
            // This runs on every isCod call that finds a COD type, so even a simple check writes
            // the "pay"/"pay_type" preference; non-COD types leave any stored value unchanged.
            PreferenceUtils.saveValue(BaseApplication.getAppContext(),
                    "pay", "pay_type", selectPayType);
        }
        return isCod;
    }


    /**
     * @return 获取网络传输的格式
     */
    public String getPayTypeForNetwork() {
        String networkPayType = "";
        // Both COD variants map to one network tag; PAY_TYPE_NONE or any type not listed gives an
        // empty string.
        switch (selectPayType) {
            case PAY_TYPE.PAY_TYPE_COD_CASH://货到付款
            case PAY_TYPE.PAY_TYPE_COD_CARD:
                networkPayType = PayConstants.TAG_PAY_TYPE_COD;
                break;
            case PAY_TYPE.PAY_TYPE_CARD: //唯品付
                networkPayType = PayConstants.TAG_PAY_TYPE_CARD;
                break;
            case PAY_TYPE.PAY_TYPE_ALIPAY://支付宝支付
                networkPayType = PayConstants.TAG_PAY_TYPE_ALIPAY;
                break;
            case PAY_TYPE.PAY_TYPE_WEIXIN://微信支付
                networkPayType = PayConstants.TAG_PAY_TYPE_WEIXIN;
                break;
            default:
                networkPayType = "";
                break;
        }
        return networkPayType;
    }

}
