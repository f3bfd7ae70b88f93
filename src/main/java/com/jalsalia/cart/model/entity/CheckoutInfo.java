/*
 * Holds the checkout money summary, with every amount kept as a String so nothing is computed
 * here. CheckoutInfo only wraps one AmountTotalInfo. An AmountTotalInfo can hold a list of further
 * AmountTotalInfo entries, each with its own supplierId and supplierName fields, so one object can
 * describe a total alongside a set of nested breakdowns of the same shape.
 */
package com.jalsalia.cart.model.entity;

import java.util.List;

/**
 * Desc: 结算页商品总金额
 */
public class CheckoutInfo {
    
    /**
     * Public and also exposed through getAmount/setAmount, so both paths reach the same object; it
     * stays null until set.
     */
    public AmountTotalInfo amount;

    public AmountTotalInfo getAmount() {
        return amount;
    }

    public void setAmount(AmountTotalInfo amount) {
        this.amount = amount;
    }

    /**
     * Static nested class, so it can be built without an enclosing CheckoutInfo, and the same type
     * serves as the element type of amountList.
     */
    public static class AmountTotalInfo {
        // 原始总金额
        private String amountPre;
        /**
         * No amount field is parsed or validated here, so callers turn the strings into numbers
         * themselves and must allow for null.
         */
        private String goodsTotal;
        // 体验金
        private String activeCouponTotal;
        // 活动立减优惠
        private String activeFavTotal;
        // 优惠券优惠
        private String couponTotal;
        // 运费
        private String shippingFee;
        // 结算总金额
        private String orderTotal;
        /**
         * Public unlike its neighbours, so it can be read or written directly as well as through
         * getPayTotal/setPayTotal.
         */
        public String payTotal;
        // 限时返现
        private String exFavMoney;

        //支付方式优惠
        private String paymentFav;
        //赊销
        private String surplus;
        //每供应商省
        private String savingGoodsTotal;
        private String supplierId;
        //商家名字
        private String supplierName;

        /**
         * Entries are of this same type, so the structure can nest to any depth. It is null until
         * set, and the getter returns the stored list itself, so changes made through it alter
         * this object.
         */
        private List<AmountTotalInfo> amountList;

        public String getAmountPre() {
            return amountPre;
        }

        public void setAmountPre(String amountPre) {
            this.amountPre = amountPre;
        }

        public String getGoodsTotal() {
            return goodsTotal;
        }

        public void setGoodsTotal(String goodsTotal) {
            this.goodsTotal = goodsTotal;
        }

        public String getActiveCouponTotal() {
            return activeCouponTotal;
        }

        public void setActiveCouponTotal(String activeCouponTotal) {
            this.activeCouponTotal = activeCouponTotal;
        }

        public String getActiveFavTotal() {
            // Substitutes "0" only for null; an empty string is returned unchanged, and no other
            // getter here supplies a default.
            return activeFavTotal == null ? "0" : activeFavTotal;
        }

        public void setActiveFavTotal(String activeFavTotal) {
            this.activeFavTotal = activeFavTotal;
        }

        public String getCouponTotal() {
            return couponTotal;
        }

        public void setCouponTotal(String couponTotal) {
            this.couponTotal = couponTotal;
        }

        public String getShippingFee() {
            return shippingFee;
        }

        public void setShippingFee(String shippingFee) {
            this.shippingFee = shippingFee;
        }

        public String getOrderTotal() {
            return orderTotal;
        }

        public void setOrderTotal(String orderTotal) {
            this.orderTotal = orderTotal;
        }

        public String getPayTotal() {
            return payTotal;
        }

        public void setPayTotal(String payTotal) {
            this.payTotal = payTotal;
        }

        public String getExFavMoney() {
            return exFavMoney;
        }

        public void setExFavMoney(String exFavMoney) {
            this.exFavMoney = exFavMoney;
        }

        public String getPaymentFav() {
            return paymentFav;
        }

        public void setPaymentFav(String paymentFav) {
            this.paymentFav = paymentFav;
        }

        public String getSurplus() {
            return surplus;
        }

        public void setSurplus(String surplus) {
            this.surplus = surplus;
        }

        public String getSavingGoodsTotal() {
            return savingGoodsTotal;
        }

        /**
         * Stores the argument into savingGoodsTotal whatever the parameter is called.
         */
        public void setSavingGoodsTotal(String more10Fav) {
            this.savingGoodsTotal = more10Fav;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(String supplierId) {
            this.supplierId = supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public List<AmountTotalInfo> getAmountList() {
            return amountList;
        }

        public void setAmountList(List<AmountTotalInfo> amountList) {
            this.amountList = amountList;
        }
    }
}
