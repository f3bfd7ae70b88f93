/*
 * Broadcast action names for cart events: success and failure pairs for add, get, update and
 * delete, plus signals for timeout reload, timeout clear, notification time and cart refresh.
 */
package com.jalsalia.cart.model.result;

/**
 * @descript: 购物车动作常量
 */
public class CartActionConstants {
    public static String ADD_SUCCESS = "cart_product_add_success";
    public static String ADD_FAILED = "cart_product_add_failed";

    public static String GET_SUCCESS = "cart_product_get_success";
    public static String GET_FAILED = "cart_product_get_failed";

    public static String UPDATE_SUCCESS = "cart_product_update_success";
    public static String UPDATE_FAILED = "cart_product_update_failed";

    public static String DELETE_SUCCESS = "cart_product_delete_success";
    public static String DELETE_FAILED = "cart_product_delete_failed";

    public static String RELOAD_CART = "timeout_reload_cart";

    /**
     * TimeTickerView sends this action when a cart countdown reaches its end.
     */
    public static String CLEAR_CART = "timeout_clear_cart";

    public static String TIME_TO_NOTIFICATION = "time_to_notificate";

    public static String CART_REFRESH = "cart_refresh";

}
