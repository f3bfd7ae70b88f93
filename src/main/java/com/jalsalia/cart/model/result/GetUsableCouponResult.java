package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.CouponItem;

import java.util.List;

/**
 * 
 * @desc: 售后相关 - 获取的可用优惠券（代金券和票券）返回结果
 */

public class GetUsableCouponResult extends VipBaseResult<List<CouponItem>> {
}
