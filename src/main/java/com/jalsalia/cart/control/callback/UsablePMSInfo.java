package com.jalsalia.cart.control.callback;

import com.jalsalia.cart.model.entity.CouponItem;
import com.jalsalia.cart.model.entity.GiftCardInfo;

import java.util.List;

/**
 * 可用 - 结果类
 */
public class UsablePMSInfo {

    // 可用优惠券列表
	public List<CouponItem> usableCouponList;

    // 可用礼品卡
	public GiftCardInfo usableGiftCard;

}
