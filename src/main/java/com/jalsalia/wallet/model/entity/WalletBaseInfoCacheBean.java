package com.jalsalia.wallet.model.entity;

/**
 * The wallet's base info: the bound phone number ("" when none).
 */
public class WalletBaseInfoCacheBean {

    private static WalletBaseInfoCacheBean sInstance = new WalletBaseInfoCacheBean();

    public String bindPhone = "";

    private WalletBaseInfoCacheBean() {
    }

    public static WalletBaseInfoCacheBean getInstance() {
        return sInstance;
    }
}
