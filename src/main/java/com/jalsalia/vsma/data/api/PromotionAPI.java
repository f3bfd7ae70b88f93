/*
 * Fetches the promotion list with the common request parameters and maps the whole reply onto
 * PromotionModelList via JsonUtils. The raw reply is logged at info level before parsing.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.PromotionModelList;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.LogUtils;

/**
 * 获取活动页面
 */
public class PromotionAPI extends BaseHttpClient {

	public PromotionAPI(Context context) {
		super(context);
	}

	/**
	 * 获取活动
	 */
	public PromotionModelList getPromotions() throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://api.babymall.example/vsma/brand/promotion");

		urlGen.addNormalParam();

		String data = doGet(urlGen);
		
		LogUtils.info(data);
		
		// No code check is made, so an error reply is mapped like any other.
		PromotionModelList promotionModelList = (PromotionModelList) JsonUtils
				.parseJson2Obj(data, PromotionModelList.class);

		return promotionModelList;
	}

}
