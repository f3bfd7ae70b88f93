package com.jalsalia.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsalia.wallet.activity.WalletBindActivity;
import com.jalsalia.wallet.activity.WalletCheckCurrentPhoneActivity;
import com.jalsalia.wallet.model.entity.WalletBaseInfoCacheBean;

/**
 * Entry of the wallet module. Without a bound phone the user binds one (then sets the pay
 * password); with one, the bound phone is checked before it can be changed.
 */
public class Wallet {

    public static void enterWallet(Context context) {
        Intent intent;
        if (TextUtils.isEmpty(WalletBaseInfoCacheBean.getInstance().bindPhone)) {
            intent = new Intent(context, WalletBindActivity.class);
        } else {
            intent = new Intent(context, WalletCheckCurrentPhoneActivity.class);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
