/*
 * Cancel answer with an untyped data payload, adding nothing to VipBaseResult.
 */
package com.jalsalia.cart.model.result;

public class CancelOrderResult extends VipBaseResult<Object> {
}
