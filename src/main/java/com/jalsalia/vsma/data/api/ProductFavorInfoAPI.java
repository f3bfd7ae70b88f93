/*
 * Talks to the shop's favourites service. It reads the user's favourite goods page by page, adds
 * or removes a favourite, reads a count, and loads brand and goods id lists into FavorListHelper.
 * Replies pass through the inherited getData, whose result is cast to a JSONArray or JSONObject
 * depending on the call. Where a method parses the reply, any failure logs the raw reply and is
 * rethrown.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.BaseInfo;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.GoodsModel;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFavorInfoAPI extends BaseHttpClient {

	public ProductFavorInfoAPI(Context context) {
		super(context);
	}

	/**
	 * Missing paging arguments default to page 1 and 20 items, so getUserFavorList(null, null)
	 * requests page=1&count=20. The token and warehouse come from BaseInfo.
	 */
	public ArrayList<GoodsModel> getUserFavorList(String page, String count)
			throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"https://api.babymall.example/neptune/favorite/goods/get/v1");

		new TreeMap<String, String>();

		urlGen.addStringParam("token", BaseInfo.getToken());
		urlGen.addStringParam("warehouse", BaseInfo.getWarehouse());

		// add params
		if (page == null) {
			urlGen.addStringParam("page", "1");
		} else {
			urlGen.addStringParam("page", page);
		}

		if (count == null) {
			urlGen.addStringParam("count", "20");
		} else {
			urlGen.addStringParam("count", count);
		}

		String data = doGet(urlGen);

		ArrayList<GoodsModel> list = new ArrayList<GoodsModel>();
		try {
			// All twelve fields are read with getString, so one missing key in any item aborts the
			// whole page through the catch below rather than skipping that item.
			JSONArray array = (JSONArray) getData(data);

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				GoodsModel item = new GoodsModel();

				item.gid = obj.getString("gid");
				item.name = obj.getString("name");
				item.brandId = obj.getString("brandId");
				item.jalsaliaPrice = obj.getString("jalsaliaPrice");
				item.marketPrice = obj.getString("marketPrice");
				item.agio = obj.getString("agio");
				item.discount = obj.getString("discount");
				item.saleOut = obj.getString("saleOut");
				item.imageURL = obj.getString("imageURL");
				item.sellTimeFrom = obj.getString("sellTimeFrom");
				item.sellTimeTo = obj.getString("sellTimeTo");
				item.favorite = obj.getString("favorite");

				list.add(item);
			}
		} catch (Exception e) {
			LogUtils.error("fail to parse json: \n" + data);
			throw e;
		}

		return list;
	}

	/**
	 * The sku id is added only when non-null. The result of getData is ignored, and true is
	 * returned whenever no exception is thrown.
	 */
	public boolean deleteFavorProduct(String goodsId, String skuid)
			throws Exception {

		URLGenerator urlGen = new URLGenerator(
				"https://api.babymall.example/neptune/favorite/goods/delete/v1");

		if (skuid != null) {
			urlGen.addStringParam("buid", skuid);
		}
		urlGen.addStringParam("goodsId", goodsId);
		urlGen.addNormalParam();

		getData(doPost(urlGen));
		return true;
	}

	/**
	 * Same pattern as deleteFavorProduct: optional skuid, POST through addNormalParam, then true
	 * unless an exception escapes.
	 */
	public boolean addFavorProduct(String goodsId, String brandId, String skuid)
			throws Exception {

		URLGenerator urlGen = new URLGenerator(
				"https://api.babymall.example/neptune/favorite/goods/add/v1");

		urlGen.addStringParam("goodsId", goodsId);
		urlGen.addStringParam("brandId", brandId);
		if (skuid != null) {
			urlGen.addStringParam("skuid", skuid);
		}
		urlGen.addNormalParam();

		getData(doPost(urlGen));
		return true;
	}

	public int getFavorCount() throws Exception {

		URLGenerator urlGen = new URLGenerator(
				"https://api.babymall.example/neptune/favorite/goods/add/v1");

		urlGen.addNormalParam();
		String str = doPost(urlGen);

		int count = -1;
		try {
			JSONObject result = (JSONObject) getData(str);

			if (result.getString("skuCount") != null) {
				// Integer.decode also accepts a sign and hex forms, so a skuCount of 0x1F yields
				// 31.
				count = Integer.decode(result.getString("skuCount"));
			}
		} catch (Exception e) {
			LogUtils.error("fail to parse json: \n"
					+ str);
			throw e;
		}

		return count;
	}

	/**
	 * Fills the brand serial and goods id lists of the FavorListHelper instance for this context.
	 * Both arrays arrive as JSON strings inside the reply object and are parsed again with the NBS
	 * JSONArray wrapper. Entries are appended, and nothing here clears the lists first.
	 */
	public void getFavorList()
			throws Exception {

		URLGenerator urlGen = new URLGenerator(
				"http://api.babymall.example/neptune/favorite/get_brandsn_and_goodsid_list/v1");

		// add params
		urlGen.addNormalParam();
		urlGen.addStringParam("bId", "3");

		String str = doGet(urlGen);

		try {
			JSONObject result = (JSONObject) getData(str);

			JSONArray array = NBSJSONArrayInstrumentation.init(result.getString("brandSnList"));
			for (int i = 0; i < array.length(); i++) {
				String item = array.getString(i);
				FavorListHelper.getInstance(mContext).brandSnList.add(item);
			}

			array = NBSJSONArrayInstrumentation.init(result.getString("goodsIdList"));
			for (int i = 0; i < array.length(); i++) {
				String item = array.getString(i);
				FavorListHelper.getInstance(mContext).goodsIdList.add(item);
			}

		} catch (Exception e) {
			LogUtils.error("fail to parse json: \n" + str);
			throw e;
		}

	}

}
