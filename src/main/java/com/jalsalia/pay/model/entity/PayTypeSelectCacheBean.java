package com.jalsalia.pay.model.entity;

import com.jalsalia.pay.common.PayConstants.PAY_TYPE;

/**
 * The pay type chosen by the user and the types the server allows. Both objects are kept for the
 * life of the process; clearPayTypeSelectInfo resets them in place, so held references stay valid.
 */
public class PayTypeSelectCacheBean {

    private static PayTypeSelectCacheBean sInstance = new PayTypeSelectCacheBean();

    public PayTypeSelectModel payTypeSelectModel = new PayTypeSelectModel();
    public PayTypeSupportModel payTypeSupportModel = new PayTypeSupportModel();

    private PayTypeSelectCacheBean() {
    }

    public static PayTypeSelectCacheBean getInstance() {
        return sInstance;
    }

    public void clearPayTypeSelectInfo() {
        payTypeSelectModel.selectPayType = PAY_TYPE.PAY_TYPE_NONE;
        payTypeSelectModel.isUseWallet = false;

        payTypeSupportModel.isVipWalletEnable = false;
        payTypeSupportModel.isVipWalletBind = false;
        payTypeSupportModel.vipWalletBalance = 0;
        payTypeSupportModel.isWeiXinEnable = false;
        payTypeSupportModel.isCODEnable = false;
        payTypeSupportModel.isAliPayEnable = false;
        payTypeSupportModel.isAliPayWebEnable = false;
        payTypeSupportModel.isCardEnable = false;
        payTypeSupportModel.lastCardName = "";
    }
}
