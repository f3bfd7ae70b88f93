package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.CouponItem;

import java.util.List;

/**
 * 
 * @desc: 售后相关 - 获取的优惠券（代金券和票券）返回结果
 */

public class GetCouponResult extends VipBaseResult<List<CouponItem>> {
}
