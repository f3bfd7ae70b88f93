/*
 * Fixes the generic GetReturnGoodsResult to ReturnGoodsList as a concrete class.
 */
package com.jalsalia.cart.custom;

import com.jalsalia.cart.model.entity.ReturnGoodsList;
import com.jalsalia.cart.model.result.GetReturnGoodsResult;

public class GetReturnGoods extends GetReturnGoodsResult<ReturnGoodsList>{

}
