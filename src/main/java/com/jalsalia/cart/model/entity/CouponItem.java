/*
 * Describes one coupon with its fields kept as strings, plus helpers that read status codes and
 * default the usage limit. Equality compares couponSn, pmsCouponType, couponType and useLimit.
 * hashCode hashes those same four fields, so equal items always share a hash.
 */
package com.jalsalia.cart.model.entity;

import android.text.TextUtils;

import com.synerel.base.utils.ObjectUtils;

import java.util.Arrays;

/**
 * Desc: 优惠券
 */
public class CouponItem {
    public String pmsCouponType;
    public String beginTime;
    public String endTime;
    public String couponType;
    public String couponTypeName;
    public String couponSn;
    public String couponId;
    public String couponFav;
    public String couponFavDesc;
    public String couponName;
    public String useLimit;
    public String couponFieldName;
    public String couponField;
    public String status;          //状态 2-使用过 4-已过期
    public String statusDesc;
    public boolean usable;

    public boolean isUsable() {
        return usable;
    }

    public boolean isUsedStatus() {
        return "2".equals(status);
    }

    public boolean isExpiredStatus() {
        return "4".equals(status);
    }

    public String getUseLimit() {
        // Null or empty becomes "0". equals still compares the raw field, so a null and an empty
        // useLimit differ there.
        return TextUtils.isEmpty(useLimit) ? "0" : useLimit;
    }


    @Override
    public boolean equals(Object object) {
        boolean bRet = false;
        if (object instanceof CouponItem) {
            // Also requires this item's usable flag but never checks the argument's. With a usable
            // and b not, a.equals(b) can hold while b.equals(a) does not.
            if (ObjectUtils.equals(couponSn, ((CouponItem) object).couponSn) &&
                    ObjectUtils.equals(pmsCouponType, ((CouponItem) object).pmsCouponType) &&
                    ObjectUtils.equals(couponType, ((CouponItem) object).couponType) &&
                    ObjectUtils.equals(useLimit, ((CouponItem) object).useLimit) && isUsable()) {
                bRet = true;
            }
        }
        return bRet;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements, so missing fields hash without error.
        return Arrays.hashCode(new Object[]{couponSn, pmsCouponType, couponType, useLimit});
    }
}
