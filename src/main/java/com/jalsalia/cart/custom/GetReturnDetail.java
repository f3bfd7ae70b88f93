/*
 * Fixes the generic GetReturnDetailResult to ReturnDetail as a concrete class.
 */
package com.jalsalia.cart.custom;

import com.jalsalia.cart.model.entity.ReturnDetail;
import com.jalsalia.cart.model.result.GetReturnDetailResult;

public class GetReturnDetail extends GetReturnDetailResult<ReturnDetail>{

}
