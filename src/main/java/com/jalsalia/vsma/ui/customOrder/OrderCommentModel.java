/*
 * Plain public-field holder for one ordered item's order number, goods, size, names, image and
 * status, with no behaviour of its own.
 */
package com.jalsalia.vsma.ui.customOrder;

public class OrderCommentModel {
    /**
     * 订单号
     */
    public String orderSn;
    /**
     * 商品ID
     */
    public String goodsId;
    public String sizeId;
    public int type;
    public String brandName;
    public String productName;
    public String img;
    public String statusName;
    public boolean isLast;
}
