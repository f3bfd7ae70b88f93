/*
 * Cart modification parameters: channel, sizeNum, sizeId, warehouse and coupon fields, each with a
 * getter and setter. It declares its own userToken field, which hides the one inherited from
 * BaseParam.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;

public class ModifyCartParam extends BaseParam {
    /**
     * Java fields are not virtual, so access to userToken through a BaseParam-typed reference sees
     * the inherited field, while the overridden getter and setter see this one. The two can
     * therefore hold different values.
     */
    public String userToken;
    public String vipChannel;
    public String sizeNum;
    public String sizeId;
    public String couponType;
    public String favourableId;
    public String brandCoupon;
    public String warehouse;

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * These overrides use this class's own field, and calls made through a BaseParam reference
     * still dispatch to them.
     */
    @Override
    public String getUserToken() {
        return userToken;
    }

    @Override
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getVipChannel() {
        return vipChannel;
    }

    public void setVipChannel(String vipChannel) {
        this.vipChannel = vipChannel;
    }

    public String getSizeNum() {
        return sizeNum;
    }

    public void setSizeNum(String sizeNum) {
        this.sizeNum = sizeNum;
    }

    public String getSizeId() {
        return sizeId;
    }

    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getFavourableId() {
        return favourableId;
    }

    public void setFavourableId(String favourableId) {
        this.favourableId = favourableId;
    }

    public String getBrandCoupon() {
        return brandCoupon;
    }

    public void setBrandCoupon(String brandCoupon) {
        this.brandCoupon = brandCoupon;
    }
}
