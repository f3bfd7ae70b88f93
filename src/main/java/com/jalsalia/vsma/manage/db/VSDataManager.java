package com.jalsalia.vsma.manage.db;

import android.content.Context;
import android.database.Cursor;

import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.StringHelper;
import com.jalsalia.vsma.util.Utils;

/**
 * 分仓功能管理
 * 
 */
public class VSDataManager {

	/**
	 * Returns column 1 (warehouse) of the last row in the table. It returns null when the table is
	 * empty or when any exception occurs.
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
						// The index follows the projection in VSDatabase.getAll: _id, warehouse,
						// area_id.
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
						// Column 2 is area_id in the getAll projection.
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
	 * param[0] must be present, because it is read outside the try. A second argument is the area
	 * id.
	 */
	public synchronized static void updateWareHouse(Context context, String... param) {
		String WareHouse = param[0];
		String area_id="";
		if(param.length>1){
			area_id=param[1];
			// Only the first six characters are kept, so "1101051234" is stored as "110105".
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
			// Opens a second VSDatabase while this one is open. A null result means no row yet, so
			// a row is inserted instead of updated.
			if (getWareHouse(context) == null) {
				info.insert(WareHouse,area_id);
			} else {
				// A blank area id updates only the warehouse and keeps the stored area id.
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
}
