/*
 * Answer whose data is a list of Logistics records.
 */
package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.Logistics;

import java.util.List;

public class LogisticsResult extends VipBaseResult<List<Logistics>> {
}
