package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.ReturnGoodsList;

/**
 * 
 * @desc: 售后相关 - 获取某一供应商发货单下的商品列表返回结果
 */

public class GetReturnGoodsResult<T extends ReturnGoodsList> extends VipBaseResult<T> {
}
