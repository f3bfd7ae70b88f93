package com.jalsalia.cart.model.entity;

/**
 * A single overseas (haitao) good bought directly: its size id and count.
 */
public class HaitaoGoodsInfo {

	public String sizeId;
	public int num;

	public HaitaoGoodsInfo(String sizeId, int num) {
		this.sizeId = sizeId;
		this.num = num;
	}
}
