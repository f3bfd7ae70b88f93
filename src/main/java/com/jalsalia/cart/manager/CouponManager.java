/*
 * Fetches the user's coupon list and caches it, split into usable and unusable coupons.
 * getInstance creates one shared instance on its first call. requestCouponList sends success to
 * onRequestCouponListSuccess, which rebuilds all three lists and mHasCoupon before handing the
 * full list to the caller, while failures go straight to the caller's onFailed. The fields and
 * both handlers are protected, so a subclass can change how results are cached.
 * requestUsableCoupon passes its result straight through without touching the cache, and
 * resetCoupon returns the cache to its empty state.
 */
package com.jalsalia.cart.manager;

import com.androidquery.callback.AjaxStatus;
import com.jalsalia.cart.model.entity.CouponItem;
import com.jalsalia.cart.model.request.GetCouponParam;
import com.jalsalia.cart.model.request.GetUsableCouponParam;
import com.jalsalia.cart.model.result.GetCouponResult;
import com.jalsalia.cart.model.result.GetUsableCouponResult;

import java.util.ArrayList;
import java.util.List;

public class CouponManager {
    protected static CouponManager sInstance;
    /**
     * Every coupon from the last successful response; the two lists below partition it by
     * isUsable.
     */
    protected List<CouponItem> mAllCouponList = new ArrayList<CouponItem>(20);
    protected List<CouponItem> mUseableCouponList = new ArrayList<CouponItem>(10);
    protected List<CouponItem> mUselessCouponList = new ArrayList<CouponItem>(10);
    protected boolean mHasCoupon;

    public static CouponManager getInstance() {
        if (sInstance == null)
            sInstance = new CouponManager();

        return sInstance;
    }

    /**
     * Returns the cached list object itself, so callers see later rebuilds and any change they
     * make alters the cache.
     */
    public List<CouponItem> getCouponList() {
        return mAllCouponList;
    }

    public List<CouponItem> getUseableCouponList() {
        return mUseableCouponList;
    }

    public List<CouponItem> getUselessCouponList() {
        return mUselessCouponList;
    }

    public boolean hasCoupon() {
        return mHasCoupon;
    }

    public void requestCouponList(final GetCouponParam param, final VipAPICallback callback) {
        ManagerUtil.get("https://api.shop.example/neptune/pms/get_list/v1", param, GetCouponResult.class, new VipAPICallback() {
            @Override
            public void onSuccess(Object object) {
                onRequestCouponListSuccess(param, callback, object);
            }

            @Override
            public void onFailed(AjaxStatus status) {
                onRequestCouponListFailed(param, callback, status);
            }
        });
    }

    /**
     * Clearing first keeps repeated successes from piling up duplicates; a null or empty response
     * leaves every list empty and mHasCoupon false.
     */
    protected void onRequestCouponListSuccess(GetCouponParam param, VipAPICallback callback, Object object) {
        mHasCoupon = false;
        mAllCouponList.clear();
        mUseableCouponList.clear();
        mUselessCouponList.clear();

        // Unchecked cast: a response object that is not a List throws ClassCastException here.
        List<CouponItem> couponItems = (List<CouponItem>) object;
        if (couponItems != null && !couponItems.isEmpty()) {
            mAllCouponList.addAll(couponItems);
            CouponItem item;
            // For example, three coupons with two usable give 3 in the full list, 2 usable, 1
            // unusable and mHasCoupon true.
            for (int i = 0; i < mAllCouponList.size(); i++) {
                item = mAllCouponList.get(i);
                if (item.isUsable())
                    mUseableCouponList.add(item);
                else
                    mUselessCouponList.add(item);
            }
        }

        mHasCoupon = !mAllCouponList.isEmpty();
        // The caller receives the cached list itself rather than the raw response.
        callback.onSuccess(mAllCouponList);
    }

    protected void onRequestCouponListFailed(GetCouponParam param, VipAPICallback callback, AjaxStatus status) {
        callback.onFailed(status);
    }

    public void requestUsableCoupon(GetUsableCouponParam param, VipAPICallback callback) {
        // Uses the caller's callback directly, so nothing here is cached.
        ManagerUtil.get("https://api.shop.example/neptune/pms/get_coupon_list/v1", param, GetUsableCouponResult.class, callback);
    }

    public void resetCoupon() {
        mHasCoupon = false;
        mAllCouponList.clear();
        mUseableCouponList.clear();
        mUselessCouponList.clear();
    }
}
