package com.synerel.sdk.warehouse.control;

import java.util.ArrayList;
import java.util.Collections;

import android.os.AsyncTask;

import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.manage.service.LoadCityTask;
import com.jalsalia.vsma.data.model.HouseResult;
import com.synerel.base.BaseApplication;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.warehouse.ui.sortlistview.PinyinComparator;

/**
 * Loads the list of provinces with their warehouses from the server (the app's
 * DataService.getWareHouseInfo), sorted by area and then by the pinyin of the name, and keeps it.
 */
public class WareHouseController {

	private ArrayList<HouseResult> mWareHouses;

	public synchronized ArrayList<HouseResult> getWareHouses() {
		return mWareHouses;
	}

	/**
	 * Hands the list (an ArrayList of HouseResult) to onSuccess on the main thread. The kept list
	 * answers unless forceRefresh or none is kept yet; a failed load falls back to the kept list,
	 * else to LoadCityTask's (the cached answer, else assets/province.json).
	 */
	public void loadWareHouseData(boolean forceRefresh, final VipAPICallback callback) {
		final ArrayList<HouseResult> kept = getWareHouses();
		if (!forceRefresh && kept != null && !kept.isEmpty()) {
			if (callback != null) {
				callback.onSuccess(kept);
			}
			return;
		}
		new AsyncTask<Void, Void, ArrayList<HouseResult>>() {
			@Override
			protected ArrayList<HouseResult> doInBackground(Void... params) {
				try {
					ArrayList<HouseResult> list = DataService.getInstance(BaseApplication.getAppContext()).getWareHouseInfo();
					if (list != null) {
						Collections.sort(list, new PinyinComparator());
					}
					return list;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<HouseResult> result) {
				if (result != null && !result.isEmpty()) {
					synchronized (WareHouseController.this) {
						mWareHouses = result;
					}
				} else {
					result = kept;
				}
				if (callback == null) {
					return;
				}
				if (result != null && !result.isEmpty()) {
					callback.onSuccess(result);
				} else {
					// offline: the list last fetched, else the one the app ships
					new LoadCityTask(new LoadCityTask.LoadCityRooback() {
						@Override
						public void get(ArrayList<HouseResult> house) {
							Collections.sort(house, new PinyinComparator());
							callback.onSuccess(house);
						}
					}, true).start();
				}
			}
		}.execute();
	}
}
