/*
 * Links one return's order number and status to its ReturnAddress and ReturnAmount.
 */
package com.jalsalia.cart.model.entity;

/**
 * Desc: 退货详情
 */
public class ReturnDetail {
    public String ordersn;
    public String status;
    public String statusName;
    public ReturnAddress returnAddress;
    public ReturnAmount returnAmount;
}
