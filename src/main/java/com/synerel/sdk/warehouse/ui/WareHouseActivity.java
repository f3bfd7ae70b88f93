package com.synerel.sdk.warehouse.ui;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.synerel.R;
import com.synerel.sdk.warehouse.WareHouse;
import com.synerel.sdk.warehouse.ui.sortlistview.CharacterParser;
import com.synerel.sdk.warehouse.ui.sortlistview.PinyinComparator;
import com.synerel.sdk.warehouse.ui.sortlistview.SideBar;

/**
 * The region (province) picker: onCreate shows its layout and runs initView, initListener and
 * initData, which the app's subclass supplies. It locates the device and matches the province
 * against the loaded list (results), and saves a chosen province: its warehouse and province id
 * go to VSDataManager, its names to WareHouse; then the screen closes with RESULT_OK.
 */
public abstract class WareHouseActivity extends Activity implements View.OnClickListener {

	private static final String EXTRA_EDIT_MODE = "warehouse_edit_mode";

	protected CharacterParser characterParser;
	protected PinyinComparator pinyinComparator;
	protected View rlLocationTitle;
	protected View rlSetLocation;
	protected TextView tvChoseCancle;
	protected TextView showLocation;
	protected FrameLayout flShowListView;
	protected TextView tvNoLocationData;
	protected LinearLayout ll_con_edit_location;
	protected View coverScreen;
	protected SideBar sideBar;
	protected TextView dialog;
	protected ListView sortListView;
	protected BaseAdapter adapter;
	protected ArrayList<HouseResult> results;

	/**
	 * Marks the intent that opens the picker to change the current region (not the first choice).
	 */
	public static void setEditMode(Intent intent) {
		intent.putExtra(EXTRA_EDIT_MODE, true);
	}

	public static boolean isEditMode(Intent intent) {
		return intent != null && intent.getBooleanExtra(EXTRA_EDIT_MODE, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_warehouse_activity);
		initView(savedInstanceState);
		initListener();
		initData(savedInstanceState);
	}

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void initListener();

	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * The device's province is in the list: its short name.
	 */
	public abstract void matchLocation(String warehouse);

	/**
	 * The device could not be located, or its province is not in the list.
	 */
	public abstract void notMatchLocation();

	/**
	 * Locates the device (last known network or GPS fix, then the geocoder's province) and answers
	 * matchLocation or notMatchLocation on the main thread.
	 */
	protected void queryCurrentLocation() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					Location location = null;
					if (lm != null) {
						location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location == null) {
							location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
					}
					if (location == null || !Geocoder.isPresent()) {
						return null;
					}
					List<Address> addresses = new Geocoder(WareHouseActivity.this).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (addresses == null || addresses.isEmpty()) {
						return null;
					}
					return addresses.get(0).getAdminArea();
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String province) {
				HouseResult hr = findWareHouse(province);
				if (hr != null) {
					matchLocation(hr.getShort_name());
				} else {
					notMatchLocation();
				}
			}
		}.execute();
	}

	/**
	 * The province of the list named provinceName (its short or full name, or a name that begins
	 * with its short name), or null.
	 */
	protected HouseResult findWareHouse(String provinceName) {
		if (provinceName == null || results == null) {
			return null;
		}
		String name = provinceName.trim();
		for (HouseResult hr : results) {
			if (name.equals(hr.getShort_name()) || name.equals(hr.getProvince_name())) {
				return hr;
			}
		}
		for (HouseResult hr : results) {
			if (hr.getShort_name() != null && hr.getShort_name().length() > 0 && name.startsWith(hr.getShort_name())) {
				return hr;
			}
		}
		return null;
	}

	/**
	 * Whether the province goes to the warehouse already in use.
	 */
	protected boolean sameWareHouse(String provinceName) {
		HouseResult hr = findWareHouse(provinceName);
		if (hr == null || hr.getWarehouse() == null) {
			return false;
		}
		return hr.getWarehouse().equals(VSDataManager.getWareHouse(this));
	}

	/**
	 * Saves the province; a subclass may first ask (openAlert) whether to switch.
	 */
	protected void saveWareHouseWithAlertOption(String provinceName, boolean openAlert) {
		saveWareHouseWithProvinceName(provinceName);
	}

	/**
	 * Saves the province named provinceName (nothing when it is not in the list) and closes the
	 * picker with RESULT_OK.
	 */
	public void saveWareHouseWithProvinceName(String provinceName) {
		HouseResult hr = findWareHouse(provinceName);
		if (hr == null) {
			return;
		}
		VSDataManager.updateWareHouse(this, hr.getWarehouse(), hr.getProvince_id());
		WareHouse.saveCurrentProvince(this, hr.getShort_name(), hr.getProvince_name());
		setResult(RESULT_OK);
		finish();
	}
}
