/*
 * Holds three counts that start at 0 and are read through getters. requestItemNums only calls
 * clear, so each getter returns 0 after construction or after any request.
 */
package com.jalsalia.vsma.helper;

import android.content.Context;

/**多种数字抽取
 * 包括购物券、礼品券、优惠活动的数量
 * */
public class CouponNumPresenter {

    private int couponNum;
    private int giftNum;
    private int favorNum;

    /**
     * Stored by the constructor but not read by any method here.
     */
    Context context;

    public CouponNumPresenter(Context context) {
        this.context = context;
    }

    public void requestItemNums() {
        this.clear();
    }

    public void clear() {
        this.couponNum = 0;
        this.giftNum = 0;
        this.favorNum = 0;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getFavorNum() {
        return this.favorNum;
    }

}
