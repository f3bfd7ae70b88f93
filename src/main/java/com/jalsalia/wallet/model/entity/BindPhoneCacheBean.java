package com.jalsalia.wallet.model.entity;

/**
 * State of binding a phone to the wallet: the number the code was sent to, the token of step 1
 * and whether step 2 bound it.
 */
public class BindPhoneCacheBean {

    private static BindPhoneCacheBean sInstance = new BindPhoneCacheBean();

    public String phoneNum = "";
    public String bindMobileToken;
    public boolean isSuccess;

    private BindPhoneCacheBean() {
    }

    public static BindPhoneCacheBean getInstance() {
        return sInstance;
    }
}
