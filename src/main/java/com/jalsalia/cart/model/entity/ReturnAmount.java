/*
 * Groups the money figures of one return, each kept as a String, with no logic of its own.
 */
package com.jalsalia.cart.model.entity;

public class ReturnAmount {
    public String returnMoney;
    public String totalGoodsMoney;
    public String totalMoney;
    public String returnBackCarriage;
    public String returnCarriage;
    public String returnSurplus;
    public String returnGifCard;
    public String couponMoney;
    public String activeFavMoney;
}
