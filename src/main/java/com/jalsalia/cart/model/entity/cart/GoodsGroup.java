package com.jalsalia.cart.model.entity.cart;

import java.util.List;

/**
 * One brand group of a supplier in the cart: its sizes and the gift and favourable actives on it.
 */
public class GoodsGroup {

	public List<GiftActiveInfo> giftActive;
	public List<FavActiveInfo> favActive;
	public List<SizeInfo> sizeList;

	public List<SizeInfo> getSizeList() {
		return sizeList;
	}

	public void setSizeList(List<SizeInfo> sizeList) {
		this.sizeList = sizeList;
	}
}
