/*
 * Loads the brand navigation entries for this device. Each reply item becomes a
 * ProductNavigationItem with an id, a name and two picture URLs. A parse failure logs the raw
 * reply and is rethrown.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.BaseInfo;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.ProductNavigationItem;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductNavigationInfoAPI extends BaseHttpClient {
	public ProductNavigationInfoAPI(Context context) {
		super(context);
	}

	public ArrayList<ProductNavigationItem> getInfo() throws Exception {

		URLGenerator urlGen = new URLGenerator(
				"http://api.babymall.example/vsma/brand/toc/v2");

		urlGen.addParam("deviceToken", BaseInfo.getDeviceToken());

		String data = doGet(urlGen);

		ArrayList<ProductNavigationItem> list = new ArrayList<ProductNavigationItem>();
		try {
			JSONArray array = (JSONArray) getData(data);

			for (int i = 0; i < array.length(); i++) {

				JSONObject obj = array.getJSONObject(i);
				ProductNavigationItem item = new ProductNavigationItem();

				// Items carry either agePerid or btid. When agePerid is absent, the id becomes
				// btid minus 5, so btid 7 gives id 2.
				try {
					item.id = obj.getInt("agePerid");
				} catch (JSONException e) {
					item.id = obj.getInt("btid") - 5;
				}

				item.name = obj.getString("name");
				item.photoBig = obj.getString("largePicture");
				item.photoSmall = obj.getString("smallPicture");

				list.add(item);
			}
		} catch (Exception e) {
			LogUtils.error("fail to parse json: \n" + data);
			throw e;
		}
		return list;
	}
}
