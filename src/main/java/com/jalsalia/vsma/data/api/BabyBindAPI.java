/*
 * Posts a baby bind request with the standard parameters and reports success when the reply's code
 * is 200.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;

import java.util.Map;
import java.util.TreeMap;

public class BabyBindAPI extends BaseHttpClient {
	public BabyBindAPI(Context ctx) {
		super(ctx);
	}

	public boolean bind() throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/baby/bind");
		Map<String,String> nameValuePairs = new TreeMap<String, String>();
		urlGen.addNormalParam();
		String result = doPost(urlGen);
		int code = getCode(result);

		// Any other code, for example 500, gives false.
		return code == 200 ? true : false;
	}

}
