/*
 * Answer type whose data payload is left untyped as Object.
 */
package com.jalsalia.cart.model.result;

public class BaseMsgResult extends VipBaseResult<Object> {
}
