/*
 * Holds the choices for returning goods: three lists that each map a category id to its return
 * reasons, and a list saying for each goodsId whether it can be sent back.
 */
package com.jalsalia.cart.model.entity;

import java.util.List;

public class ReturnGoodsList {
    public List<CateBackReasonList> commCateBackReasonList;
    public List<CateBackReasonList> nCateBackReasonList;
    public List<CateBackReasonList> oldCateBackReasonList;
    public List<BackGoods> backGoodsList;

    public static class CateBackReasonList {
        public String cateId;
        public List<ReturnReason> reasonList;
    }

    public static class ReturnReason {
        public String reasonId;
        public String reasonInfo;
    }

    /**
     * canBackGoods is a plain flag per goodsId, so looking up one item means scanning
     * backGoodsList for its id.
     */
    public static class BackGoods {
        public String goodsId;
        public boolean canBackGoods;
    }
}
