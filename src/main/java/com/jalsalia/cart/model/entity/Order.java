/*
 * Holds one order: identifiers, payment and status values as strings, the products as SizeInfo
 * entries, the delivery AddressInfo and an AmountTotalInfo with the totals. updateOrder overwrites
 * most fields of an existing instance from another order, so a held reference can be refreshed in
 * place. The hourglass value is kept as a raw string and passes through this order's Timer only
 * when getHourglass is called.
 */
package com.jalsalia.cart.model.entity;

import com.jalsalia.cart.common.Timer;
import com.jalsalia.cart.model.entity.cart.SizeInfo;

import java.util.List;

/**
 * Desc: 订单列表，订单等实体
 */
public class Order {
    public Order() {
    }

    /**
     * Copies fields one by one from order. productList, userAddress and amounts are assigned by
     * reference, so both orders then share those objects. hasBackOrder, canBackOrder,
     * expectArriveDate and timer keep their current values. A null argument throws
     * NullPointerException at the first read.
     */
    public void updateOrder(Order order) {
        this.orderId = order.orderId;
        this.orderSn = order.orderSn;
        this.userId = order.userId;
        this.userName = order.userName;
        this.warehouse = order.warehouse;
        this.addType = order.addType;
        this.addTime = order.addTime;
        this.expireTime = order.expireTime;
        // Copies the raw string straight from the field, bypassing getHourglass, so no parsing
        // happens during the update.
        this.hourglass = order.hourglass;
        this.payTypeId = order.payTypeId;
        this.payId = order.payId;
        this.payType = order.payType;
        this.payTypeName = order.payTypeName;
        this.bankId = order.bankId;
        this.usePurse = order.usePurse;
        this.payStatus = order.payStatus;
        this.payStatusName = order.payStatusName;
        this.isVipOrder = order.isVipOrder;
        this.isHaitaoOrder = order.isHaitaoOrder;
        this.vipAwh = order.vipAwh;
        this.jitType = order.jitType;
        this.standBy = order.standBy;
        this.orderType = order.orderType;
        this.typeName = order.typeName;
        this.source = order.source;
        this.couponType = order.couponType;
        this.favourabledId = order.favourabledId;
        this.hasGoodsLeft = order.hasGoodsLeft;
        this.invoiceTitle = order.invoiceTitle;
        this.invoiceType = order.invoiceType;
        this.status = order.status;
        this.statusName = order.statusName;
        this.productList = order.productList;
        this.userAddress = order.userAddress;
        this.amounts = order.amounts;
        this.eligibleToCancelFlag = order.eligibleToCancelFlag;
        this.canceledOrderFlag = order.canceledOrderFlag;
    }

    public String orderId;
    public String orderSn;
    public String userId;
    public String userName;
    public String warehouse;
    public String addType;
    public String addTime;
    public String expireTime;
    /**
     * Private unlike its neighbours, so outside reads go through getHourglass and its conversion.
     */
    private String hourglass;
    public String payTypeId;
    public String payId;
    public String payType;
    public String payTypeName;
    public String bankId;
    public String usePurse;
    public String payStatus;
    public String payStatusName;
    public String isVipOrder;
    public String isHaitaoOrder;
    public String vipAwh;
    public String jitType;
    public String standBy;
    public String orderType;
    public String typeName;
    public String source;
    public String couponType;
    public String favourabledId;
    public String hasGoodsLeft;
    public String invoiceTitle;
    public String invoiceType;
    public String status;
    public String statusName;
    public List<SizeInfo> productList;
    public AddressInfo userAddress;
    public CheckoutInfo.AmountTotalInfo amounts;
    // 是否可以取消订单
    public boolean eligibleToCancelFlag;
    // 取消订单灰色状态
    public boolean canceledOrderFlag;
    public boolean hasBackOrder;
    public boolean canBackOrder;
    public String expectArriveDate;                  //预计到货时间
    /**
     * Each Order creates its own Timer, and updateOrder does not replace it, so a refreshed order
     * keeps the same instance.
     */
    private Timer timer = new Timer();

    public String getHourglass() {
        // Long.parseLong throws NumberFormatException when hourglass is null, empty or not a whole
        // number, so setHourglass must have stored digits, for example "3600", before this runs.
        // The parsed value is pushed into timer on every call.
        timer.setHourglass(Long.parseLong(hourglass));
        // Concatenating with "" turns whatever timer.getHourglass returns into a String.
        return "" + timer.getHourglass();
    }

    public void setHourglass(String hourglass) {
        this.hourglass = hourglass;
    }

    @Override
    public String toString() {
        // Prints the raw hourglass field instead of calling getHourglass, so logging never
        // triggers parsing. eligibleToCancelFlag, canceledOrderFlag, hasBackOrder, canBackOrder
        // and expectArriveDate are left out.
        return "Order{" +
                "orderId='" + orderId + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", warehouse='" + warehouse + '\'' +
                ", addType='" + addType + '\'' +
                ", addTime='" + addTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", hourglass='" + hourglass + '\'' +
                ", payTypeId='" + payTypeId + '\'' +
                ", payId='" + payId + '\'' +
                ", payType='" + payType + '\'' +
                ", payTypeName='" + payTypeName + '\'' +
                ", bankId='" + bankId + '\'' +
                ", usePurse='" + usePurse + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", payStatusName='" + payStatusName + '\'' +
                ", isVipOrder='" + isVipOrder + '\'' +
                ", isHaitaoOrder='" + isHaitaoOrder + '\'' +
                ", vipAwh='" + vipAwh + '\'' +
                ", jitType='" + jitType + '\'' +
                ", standBy='" + standBy + '\'' +
                ", orderType='" + orderType + '\'' +
                ", typeName='" + typeName + '\'' +
                ", source='" + source + '\'' +
                ", couponType='" + couponType + '\'' +
                ", favourabledId='" + favourabledId + '\'' +
                ", hasGoodsLeft='" + hasGoodsLeft + '\'' +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", invoiceType='" + invoiceType + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                ", productList=" + productList +
                ", userAddress=" + userAddress +
                ", amounts=" + amounts +
                '}';
    }
}
