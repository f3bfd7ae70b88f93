package com.jalsalia.pay.model.entity;

import com.synerel.base.BaseApplication;
import com.synerel.base.utils.PreferenceUtils;

/**
 * 选中的支付方式model
 */
public class PayTypeSelectModel {
    /**
     * 选中的支付方式
     */
    public int selectPayType = -1;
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
        // Not read-only: for 2 or 3 this also saves selectPayType under "pay"/"pay_type" in
        // preferences, on every call.
        boolean isCod = selectPayType == 3 || selectPayType == 2;
        if (isCod) {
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
        // 2 and 3 both map to "8". Any unlisted value, including the initial -1, gives an empty
        // string.
        switch (selectPayType) {
            case 2://货到付款
            case 3:
                networkPayType = "8";
                break;
            case 6: //唯品付
                networkPayType = "-2";
                break;
            case 4://银行卡支付
                networkPayType = "33";
                break;
            case 1://微信支付
                networkPayType = "137";
                break;
            default:
                networkPayType = "";
                break;
        }
        return networkPayType;
    }

}
