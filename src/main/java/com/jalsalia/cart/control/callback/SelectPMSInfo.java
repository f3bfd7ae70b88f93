/*
 * Holds one chosen discount selection and can make a copy of it.
 */
package com.jalsalia.cart.control.callback;

import android.text.TextUtils;

/**
 * 选择 - 信息
 */
public class SelectPMSInfo implements Cloneable {

	public String favourableId;

	public String couponType;

	public String brandCoupon;

	/**
	 * 是否为合法对象
	 */
	public boolean isValid() {
        // Valid only when couponType is set and at least one of favourableId or brandCoupon is
        // non-empty.
        return !(TextUtils.isEmpty(couponType) || (TextUtils.isEmpty(favourableId) && TextUtils.isEmpty(brandCoupon)));
    }

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public SelectPMSInfo copyOf() {
		try {
			// This is a shallow copy, so the String fields are shared between copies.
			return (SelectPMSInfo) clone();
		} catch (Exception e) {
		}
		// If cloning fails, the same instance is returned, so callers cannot assume they hold a
		// separate object.
		return this;
	}

}
