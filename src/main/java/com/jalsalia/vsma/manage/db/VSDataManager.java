/*
 * Reads and writes the saved warehouse and area id held in VSDatabase's table, and looks the area
 * id up in the warehouse list cached as JSON in AppPref. Each database method builds its own
 * VSDatabase, opens it and closes it in a finally block. All methods that touch the database
 * synchronize on the class. updateWareHouse inserts the first row and afterwards updates in place.
 */
package com.jalsalia.vsma.manage.db;

import android.content.Context;
import android.database.Cursor;

import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.StringHelper;
import com.jalsalia.vsma.util.Utils;

/**
 * 分仓功能管理
 * 
 */
public class VSDataManager {

	/**
	 * Walks every row and keeps column 1 of the last one. It returns null when the table is empty
	 * or when any error is swallowed.
	 */
	public synchronized static String getWareHouse(Context context) {
		String WareHouse = null;
		VSDatabase info = null;
		Cursor infoCursor = null;
		try {
			info = new VSDatabase(context);
			info.open();
			infoCursor = info.getAll();
			if (!Utils.isNull(infoCursor)) {
				if (infoCursor.moveToFirst()) {
					do {
						WareHouse = infoCursor.getString(1);
					} while (infoCursor.moveToNext());
				}
			}
		} catch (Exception e) {

		} finally {
			try {
				if (infoCursor != null) {
					infoCursor.close();
				}
				if (info != null) {
					info.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return WareHouse;
	}

	/**
	 * Same scan as getWareHouse, but reads column 2, the area id.
	 */
	public synchronized static String getAreaId(Context context) {
		String areaId = null;
		VSDatabase info = null;
		Cursor infoCursor = null;
		try {
			info = new VSDatabase(context);
			info.open();
			infoCursor = info.getAll();
			if (!Utils.isNull(infoCursor)) {
				if (infoCursor.moveToFirst()) {
					do {
						areaId = infoCursor.getString(2);
					} while (infoCursor.moveToNext());
				}
			}
		} catch (Exception e) {

		} finally {
			try {
				if (infoCursor != null) {
					infoCursor.close();
				}
				if (info != null) {
					info.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return areaId;
	}

	/**
	 * param[0] is required and is read before the try, so an empty argument list throws to the
	 * caller. An optional param[1] is cut to six characters, so "110105001" is stored as "110105".
	 */
	public synchronized static void updateWareHouse(Context context, String... param) {
		String WareHouse = param[0];
		String area_id="";
		if(param.length>1){
			area_id=param[1];
			if(area_id.length()>6){
				area_id=area_id.substring(0, 6);
			}
		}
		VSDatabase info = null;
		boolean bchange = false;
		try {
			if (WareHouse != null) {
				WareHouse = WareHouse.trim();
			}
			info = new VSDatabase(context);
			info.open();
			// This opens a second connection while info is open. The call re-enters the class
			// lock, which is allowed. A null result, which means no row or a failed read, chooses
			// insert.
			if (getWareHouse(context) == null) {
				info.insert(WareHouse,area_id);
			} else {
				// A blank area id updates only the warehouse column and keeps the stored area id.
				if (StringHelper.isBlank(area_id)) {
					bchange = info.update(WareHouse);
				} else {
					bchange = info.update(WareHouse,area_id);
				}
				if (bchange) {
					LogUtils.info("=========已改变分仓:" + WareHouse);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
                if (info != null) {
                	info.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
		}
	}

	/** 当前省份的简称，由保存的 area_id 在仓库列表缓存中查得，查不到时为 null */
	public static String getShortName(Context context) {
		HouseResult hr = findProvince(context);
		return hr == null ? null : hr.getShort_name();
	}

	/** 当前省份的全称，查法同 getShortName */
	public static String geProvinceName(Context context) {
		HouseResult hr = findProvince(context);
		return hr == null ? null : hr.getProvince_name();
	}

	/**
	 * Returns the first cached entry whose province id begins with the saved area id. For example,
	 * "1101" matches "110100" but not "110000". It returns null when either value is blank, when
	 * nothing matches, or when parsing fails.
	 */
	private static HouseResult findProvince(Context context) {
		String areaId = getAreaId(context);
		String json = AppPref.getStringByKey(context, "warehouse_new_json");
		if (StringHelper.isBlank(areaId) || StringHelper.isBlank(json)) {
			return null;
		}
		try {
			for (HouseResult hr : JsonUtils.parseJson2List(json, HouseResult.class)) {
				if (hr.getProvince_id() != null && hr.getProvince_id().startsWith(areaId)) {
					return hr;
				}
			}
		} catch (Exception e) {
			LogUtils.error("fail to parse warehouse json");
		}
		return null;
	}
}
