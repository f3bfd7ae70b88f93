/*
 * Supplies share text templates without any network call: getTemplet parses a fixed JSON string
 * into ShareResult.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.model.ShareResult;
import com.jalsalia.vsma.util.JsonUtils;

public class ShareAPI extends BaseHttpClient {

	public ShareAPI(Context context) {
		super(context);
	}
	
	/**
	 * 获取分享文案模板
	 */
	public ShareResult getTemplet() throws Exception {
		// The brand and product templates keep {brand_name}, {product_name} and {price}
		// placeholders for callers to fill in.
		String data="{\"data\":{\"android_brand_share_text\":\"{brand_name}专场超低折扣热卖中，快来看看吧 \",\"android_product_share_text\":\"{product_name}仅售{price}元，，看完我都惊呆了！姐妹关系铁，必须要推荐！快来看看吧 \"},\"code\":1,\"msg\":\"成功\"}";
		ShareResult templet = (ShareResult) JsonUtils.parseJson2Obj(data,
				ShareResult.class);
		
		return templet;
	}

}
