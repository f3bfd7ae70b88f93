/*
 * One instance is created eagerly, holding credit and debit bank lists that start empty rather
 * than null.
 */
package com.jalsalia.pay.model.entity;

import java.util.ArrayList;

/**
 * The banks of card payment as last loaded, credit and debit.
 */
public class BankListCacheBean {

    private static BankListCacheBean sInstance = new BankListCacheBean();

    public ArrayList<Bank> creditList = new ArrayList<Bank>();
    public ArrayList<Bank> debitList = new ArrayList<Bank>();

    private BankListCacheBean() {
    }

    public static BankListCacheBean getInstance() {
        return sInstance;
    }

    /**
     * Static nested, so a Bank can be created without a cache instance; every field is a plain
     * string, sort included.
     */
    public static class Bank {
        public String bankId;
        public String bankName;
        public String payName;
        public String payType;
        public String pmsPayId;
        public String payUrl;
        public String sort;
    }
}
