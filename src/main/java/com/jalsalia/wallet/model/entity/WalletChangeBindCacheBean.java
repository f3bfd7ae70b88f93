package com.jalsalia.wallet.model.entity;

/**
 * State of changing the wallet's phone: check of the bound number (steps 1, 2), then binding of
 * the new number (steps 3, 4).
 */
public class WalletChangeBindCacheBean {

    private static WalletChangeBindCacheBean sInstance = new WalletChangeBindCacheBean();

    public String phoneNum = "";
    public String checkMobileToken;
    public boolean checkSuccess;
    public String rebindMobileToken;
    public boolean isSuccess;

    private WalletChangeBindCacheBean() {
    }

    public static WalletChangeBindCacheBean getInstance() {
        return sInstance;
    }
}
