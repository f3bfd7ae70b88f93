/*
 * Serializable so it can travel in a fragment's argument Bundle; the constructor sets every field,
 * and all fields stay public and mutable.
 */
package com.jalsalia.pay.model.entity;

import java.io.Serializable;

/**
 * What the pay type choice needs to know of the order(s) to pay.
 */
public class OrderModelForPay implements Serializable {

    /**
     * Fixed at 1 so a serialized form stays readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public String money;
    public String suppliers;
    public String warehouse;
    public String areaId;
    public String addressId;
    public boolean filterCashOnDelivery;

    public OrderModelForPay(String money, String suppliers, String warehouse, String areaId,
            String addressId, boolean filterCashOnDelivery) {
        this.money = money;
        this.suppliers = suppliers;
        this.warehouse = warehouse;
        this.areaId = areaId;
        this.addressId = addressId;
        this.filterCashOnDelivery = filterCashOnDelivery;
    }
}
