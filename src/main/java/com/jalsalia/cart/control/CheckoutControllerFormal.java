package com.jalsalia.cart.control;

/**
 * 完整的结算控制器
 *
 */
class CheckoutControllerFormal extends CheckoutController {

}
