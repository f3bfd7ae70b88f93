/*
 * Adds goodsIdList to the inherited userSecret, with a no-argument constructor and one that fills
 * userToken, userSecret and goodsIdList in one step.
 */
package com.jalsalia.cart.model.request;

public class GetReturnGoodsParam extends VipBaseSecretParam {
	public String goodsIdList;

	public GetReturnGoodsParam() {
	}

	public GetReturnGoodsParam(String userToken,String userSecret, String goodsIdList) {
		this.userToken = userToken;
		this.userSecret = userSecret;
		this.goodsIdList = goodsIdList;
	}
}
