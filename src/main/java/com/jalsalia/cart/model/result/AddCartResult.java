/*
 * Add-to-cart response: BaseResult plus one untyped public data payload.
 */
package com.jalsalia.cart.model.result;

/**
 * @desc: 添加购物车返回结果
 */
public class AddCartResult extends BaseResult {
    public Object data;
}
