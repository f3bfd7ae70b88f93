/*
 * Loads the city/warehouse list on a background thread. It first parses the JSON cached under the
 * preference key "warehouse_new_json" into HouseResult objects. If that gives nothing, it parses
 * the bundled asset province.json instead. On the UI thread a non-empty result goes to the
 * LoadCityRooback callback. Each instance can be started only once, as with any AsyncTask.
 */
package com.jalsalia.vsma.manage.service;

import android.os.AsyncTask;

import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.StringHelper;
import com.jalsalia.vsma.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 加载城市列表：优先读取缓存的json，缓存无数据时读取本地 province.json
 */
public class LoadCityTask extends AsyncTask<Void, ArrayList<HouseResult>, ArrayList<HouseResult>> {

    private boolean isForceLocal = false;
    LoadCityRooback mLoadCityRooback;

    public LoadCityTask(LoadCityRooback _loadCityRooback, boolean _isLocal) {
        mLoadCityRooback = _loadCityRooback;
        isForceLocal = _isLocal;
    }

    /**
     * execute() on an AsyncTask that has already run throws IllegalStateException, so create a new
     * task for each load.
     */
    public synchronized void start() {
        execute();
    }

    @Override
    protected ArrayList<HouseResult> doInBackground(Void... params) {
        ArrayList<HouseResult> result = null;
        try {
            // With no cached value the empty string is handed to the parser; a JSONException there
            // is caught and leaves result null, which leads to the asset fallback.
            String json_info = "";
            if (!Utils.isNull(AppPref.getStringByKey("warehouse_new_json"))) {
                json_info = AppPref.getStringByKey("warehouse_new_json");
            }
            try {
                result = JsonUtils.parseJson2List(json_info, HouseResult.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The asset is read whenever Utils.isNull judges the cached parse result empty,
            // whether the cache was missing, malformed or parsed to nothing.
            if (Utils.isNull(result)) {
                result = getNitiveCity();
            }
        } catch (Exception e) {

        }
        // Any exception other than JSONException is swallowed by the outer catch, so result may
        // still be null here.
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<HouseResult> result) {
        // When no list was obtained the callback is not called at all, so the caller gets no
        // failure notice.
        if (!Utils.isNull(result)) {
            mLoadCityRooback.get(result);
        }
    }

    /**
     * Reads the province.json asset into a string and parses it; returns null if opening, reading
     * or parsing fails. The stream is closed in finally.
     */
    public ArrayList<HouseResult> getNitiveCity() {
        InputStream is = null;
        ArrayList<HouseResult> city = null;
        try {
            is = BaseApplication.getInstance().getAssets().open("province.json");
            String json = StringHelper.inputStream2String(is);
            city = JsonUtils.parseJson2List(json, HouseResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (!Utils.isNull(is)) {
                    try {
                        is.close();
                    } catch (IOException e2) {
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return city;
    }

    /**
     * Called from onPostExecute, so on the main thread, and only with a non-empty list.
     */
    public interface LoadCityRooback {
        public void get(ArrayList<HouseResult> house);
    }
}
