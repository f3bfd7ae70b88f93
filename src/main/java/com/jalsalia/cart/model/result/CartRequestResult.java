/*
 * Response for a cart fetch: a nested CartResult pairs the cart summary with its supplier list, on
 * top of the fields BaseResult holds.
 */
package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.cart.CartInfo;
import com.jalsalia.cart.model.entity.cart.SupplierInfo;

import java.util.List;

/**
 * @desc: 购物车请求结果
 */
public class CartRequestResult extends BaseResult {

    /**
     * Package-private, so code outside this package reaches it only through getData and setData.
     */
    CartResult data;

    public CartResult getData() {
        return data;
    }

    public void setData(CartResult data) {
        this.data = data;
    }

    /**
     * Static, so an instance needs no enclosing CartRequestResult; its fields are public and also
     * exposed through accessors.
     */
    public static class CartResult {
        public CartInfo cartInfo;
        public List<SupplierInfo> supplierList;

        public CartInfo getCartInfo() {
            return cartInfo;
        }

        public void setCartInfo(CartInfo cartInfo) {
            this.cartInfo = cartInfo;
        }

        public List<SupplierInfo> getSupplierList() {
            return supplierList;
        }

        public void setSupplierList(List<SupplierInfo> supplierList) {
            this.supplierList = supplierList;
        }

    };

}
