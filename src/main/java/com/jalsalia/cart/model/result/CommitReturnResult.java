package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.ReturnAddress;

/**
 * 
 * @desc: 售后相关 - 填写申请信息返回结果
 */

public class CommitReturnResult<T extends ReturnAddress> extends VipBaseResult<T> {
}
