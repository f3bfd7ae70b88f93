/*
 * Answer whose data is a list of Order entries.
 */
package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.Order;

import java.util.List;

public class OrderAllResult extends VipBaseResult<List<Order>> {
}
