/*
 * Loads startup data for the app. getAppInfo fetches the home layout and parses its "result"
 * object into AppStartInfo. getWareHouseInfo fetches the area-to-warehouse list, stores the raw
 * reply in preferences and parses it into HouseResult entries. On a rejected or unparsable reply,
 * both log the raw text and return null rather than throwing the parse error.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;

public class AppStartInfoAPI extends BaseHttpClient {

    public AppStartInfoAPI(Context ctx) {
        super(ctx);
    }

    public AppStartInfo getAppInfo() throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/homelayout/v3");
        urlGen.addNormalParam();
        String data = doGet(urlGen);
        AppStartInfo result = null;
        try {
            if (validateMessage(data)) {
                String value = NBSJSONObjectInstrumentation.init(data).get("result").toString();
                result = (AppStartInfo) JsonUtils.parseJson2Obj(value, AppStartInfo.class);
            }
        } catch (Exception e) {
            // getData is handed the raw reply before logging; the "" + data form keeps the log
            // line valid even when data is null.
            getData(data);
            LogUtils.error("fail to parse json: \n" + ("" + data));
        }
        return result;
    }

    public ArrayList<HouseResult> getWareHouseInfo() throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/neptune/common/area_warehouse/v1");
        urlGen.setNoAppendParams();
        // The timestamp is in whole seconds, for example 12345678 ms becomes 12345.
        urlGen.addStringParam("timestamp", new Date().getTime() / 1000);
        String data = doGet(urlGen);
        ArrayList<HouseResult> result = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                // The raw JSON is saved under "warehouse_new_json" before parsing, so it is stored
                // even when parsing then fails.
                AppPref.addConfigInfo(BaseApplication.getInstance(), "warehouse_new_json", data);
                result = JsonUtils.parseJson2List(data, HouseResult.class);
            }
        } catch (Exception e) {
            getData(data);
            LogUtils.error("fail to parse json: \n" + ("" + data));
        }
        return result;
    }
}
