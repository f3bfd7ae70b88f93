/*
 * Reads and edits the user's favourite brands, and every request carries bId "3". The list call
 * parses the reply's data array into BrandInfo objects. Add and delete post the brand code and
 * return true whenever getData on the reply completes without throwing.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class BrandFavorInfoAPI extends BaseHttpClient {
	public BrandFavorInfoAPI(Context context){
		super(context);
	}
	
	/** 
	 * 
	 * 返回我的收藏品牌列表
	 * @return ArrayList<BrandInfo>
	 */
	public ArrayList<BrandInfo> getUserFavorList(String page,String count) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/neptune/favorite/brand/get/v1");
		urlGen.addStringParam("bId", "3");
		String data = doGet(urlGen);
		// The list starts empty but is replaced by the parse result, so whatever parseJson2List
		// returns is what the caller gets.
		ArrayList<BrandInfo> list = new ArrayList<BrandInfo>();
		try {
			String listString = "";
			JSONArray array = (JSONArray) getData(data);
			if (array instanceof JSONArray) {
				listString = NBSJSONArrayInstrumentation.toString(array);
			} else
				listString = array.toString();
			list = JsonUtils.parseJson2List(listString, BrandInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error("fail to parse json: \n" + ("" + data));
			throw e;
		}
		
		return list;
	}
	
	public boolean deleteFavorProduct(String brandSn) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/neptune/favorite/brand/delete/v1");
		urlGen.addStringParam("brandSn", brandSn);
		urlGen.addStringParam("bId", "3");
		urlGen.addNormalParam();
		getData(doPost(urlGen));
		return true;
	}

	public boolean addFavorBrand(String brandSn) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/neptune/favorite/brand/add/v1");
		urlGen.addStringParam("bId", "3");
		urlGen.addStringParam("brandSn", brandSn);
		urlGen.addNormalParam();
		getData(doPost(urlGen));
		return true;
	}
	
	
}
