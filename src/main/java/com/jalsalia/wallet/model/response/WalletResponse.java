package com.jalsalia.wallet.model.response;

/**
 * Answer of the wallet calls: code (200 = OK), msg, and the token of the step where one is given
 * (or the bound phone, for the base info).
 */
public class WalletResponse {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String bindMobileToken;
        public String checkMobileToken;
        public String rebindMobileToken;
        public String bindPhone;
    }
}
