/*
 * Manages the user's baby profiles and coupon activation. getBabiesInfo and editBabiesInfo both
 * read the reply's data array and map each element into a BabyInfoItem using the same field rules.
 * deleteBabies reports whether getData returned an object, and activeCoupon pairs the reply code
 * with its message.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.BabyInfoItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.db.table.KeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BabyCentreInfoAPI extends BaseHttpClient {
	public BabyCentreInfoAPI(Context context) {
		super(context);
	}

	public ArrayList<BabyInfoItem> getBabiesInfo() throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/baby/list");
		String data = doGet(urlGen);
		ArrayList<BabyInfoItem> list = new ArrayList<BabyInfoItem>();
		// The data is cast to JSONArray, so a reply whose data is an object instead fails here
		// with a ClassCastException.
		JSONArray array = (JSONArray) getData(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			BabyInfoItem item = new BabyInfoItem();
			// gender, buid and birthday use getString, which throws JSONException when a key is
			// absent, so one incomplete entry aborts the whole list.
			item.gender = obj.getString("gender");
			item.buid = obj.getString("buid");
			item.birthday = obj.getString("birthday");

            //头像和昵称字段服务器可能不返回，缺少的以空字符串填充
            item.avatarUrl = obj.optString("avatarUrl", "");
            item.nickName = obj.optString("nickName", "");

            list.add(item);
		}
		return list;
    }

    public ArrayList<BabyInfoItem> editBabiesInfo(String requestData) throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/baby/edit");

        // The edit payload is passed through as one pre-built string under "data".
        urlGen.addStringParam("data",requestData);
        urlGen.addNormalParam();
        String result = doPost(urlGen);

        ArrayList<BabyInfoItem> list = new ArrayList<BabyInfoItem>();
        // The reply is mapped exactly as in getBabiesInfo, so the returned list has the same
        // shape.
        JSONArray array = (JSONArray) getData(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            BabyInfoItem item = new BabyInfoItem();
            item.gender = obj.getString("gender");
            item.buid = obj.getString("buid");
            item.birthday = obj.getString("birthday");
            //头像和昵称字段服务器可能不返回，缺少的以空字符串填充
            item.avatarUrl = obj.optString("avatarUrl", "");
            item.nickName = obj.optString("nickName", "");
            list.add(item);
        }
        return list;
    }


    public KeyValue activeCoupon(String couponSn) throws Exception {

        URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/neptune/coupon/activate/v1");
        urlGen.addNormalParam();
        urlGen.addStringParam("couponSn",couponSn);
        String result = doPost(urlGen);

        KeyValue keyValue = new KeyValue();
        // The key holds the code as text, for example 200 becomes "200". The value is the reply's
        // "msg", which must be present or getString throws.
        keyValue.setKey(getCode(result) + "");
        String msg = ((JSONObject) new JSONTokener(result).nextValue()).getString("msg");
        keyValue.setValue(msg);
        return  keyValue;
    }

	public boolean deleteBabies(String buid) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/baby/delete");
		Map<String,String> params = new TreeMap<String, String>();
		params.put("buid", buid);
		urlGen.addStringParam("buid", buid);
		String str = doPost(urlGen);
		JSONObject result = (JSONObject) getData(str);
		// A non-null data object means success; null gives false.
		return result == null ? false : true;
	}

}
