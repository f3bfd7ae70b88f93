package com.jalsalia.wallet.model.response;

/**
 * Answer of the wallet calls: code (200 = OK), msg, and the token of the step where one is given.
 */
public class WalletResponse {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String bindMobileToken;
        public String checkMobileToken;
        public String rebindMobileToken;
    }
}
