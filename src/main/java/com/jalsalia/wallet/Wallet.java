package com.jalsalia.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.synerel.base.utils.BaseParam;
import com.synerel.session.utils.UserEntityKeeper;
import com.jalsalia.wallet.activity.WalletBindActivity;
import com.jalsalia.wallet.activity.WalletCheckCurrentPhoneActivity;
import com.jalsalia.wallet.manager.WalletManager;
import com.jalsalia.wallet.model.entity.WalletBaseInfoCacheBean;

/**
 * Entry of the wallet module. Without a bound phone the user binds one (then sets the pay
 * password); with one, the bound phone is checked before it can be changed.
 */
public class Wallet {

    /**
     * The bound phone is asked of the server first, as it is kept only in memory; without an
     * answer the one known in this run stands.
     */
    public static void enterWallet(final Activity activity) {
        BaseParam request = new BaseParam();
        request.userToken = UserEntityKeeper.readAccessToken().getUserToken();
        WalletManager.getInstance().getBaseInfo(activity, request, new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (TextUtils.isEmpty(WalletBaseInfoCacheBean.getInstance().bindPhone)) {
                    intent = new Intent(activity, WalletBindActivity.class);
                } else {
                    intent = new Intent(activity, WalletCheckCurrentPhoneActivity.class);
                }
                activity.startActivity(intent);
            }
        });
    }
}
