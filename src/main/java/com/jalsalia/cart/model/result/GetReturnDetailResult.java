package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.ReturnDetail;

/**
 * 
 * @desc: 售后相关 - 获取申请详情返回结果
 */

public class GetReturnDetailResult<T extends ReturnDetail> extends VipBaseResult<T> {
}
