/*
 * Answer whose data is a list of AddressInfo entries.
 */
package com.jalsalia.cart.model.result;

import com.jalsalia.cart.model.entity.AddressInfo;

import java.util.List;

public class GetAddressListResult extends VipBaseResult<List<AddressInfo>> {
}
