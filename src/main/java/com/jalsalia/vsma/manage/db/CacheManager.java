/*
 * Keeps an in-memory record, per menu id, of when that menu's data was last refreshed, and decides
 * whether it is stale. A single shared instance owns the map: callers record a refresh with
 * updateBrandDate, then ask isBrandNeedUpdate or isMenuNeedUpdate. The first compares calendar
 * fields and the second checks a five-minute age. init forgets every record.
 */
package com.jalsalia.vsma.manage.db;

import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.util.TimeUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 缓存机制
 * 
 */
public class CacheManager {
	
	private static int hour = 10;

	// 需要判断缓存的数据的菜单 id
	public static final String PREVIEW_MENUID = "1111_9999";
	public static final String MENU_MENUID = "2222_9999";
	public static final String MEIZHUANG_MENUID = "0000_9999";
	
	private static final CacheManager mCacheManager = new CacheManager();

	private HashMap<String, Long> timeChannelMap = new HashMap<String, Long>();

	private CacheManager() {

	}

	public static CacheManager getInstance() {
		return mCacheManager;
	}

	public void init() {
		timeChannelMap.clear();
	}

	public void updateBrandDate(String menuId) {
		if (timeChannelMap != null) {
			// The stored time is the device clock plus SERVIER_TIME, the same sum isMenuNeedUpdate
			// uses for "now", so the two clocks agree when ages are subtracted.
			timeChannelMap.put(menuId, System.currentTimeMillis() + BaseApplication.getInstance().SERVIER_TIME);
		}
	}

	/**
	 * A menu with no record returns false, unlike isMenuNeedUpdate. Each calendar field is checked
	 * in turn, from year down to hour, with a strict greater-than. For example, a stored 10:59 and
	 * a current 11:01 on the same day give 11 > 10, so the result is true after only two minutes.
	 */
	public boolean isBrandNeedUpdate(String menuId) {
		boolean bshouldUpdate = false;
		Long update_date = timeChannelMap.get(menuId);
		if (update_date != null) {
			Calendar calendar_o = Calendar.getInstance();
			calendar_o.setTimeInMillis(update_date);

			Calendar calendar_n = Calendar.getInstance();
			calendar_n.setTimeInMillis(TimeUtils.getSystemTimeFixed());

			if (calendar_n.get(Calendar.YEAR) > calendar_o.get(Calendar.YEAR)) {
				bshouldUpdate = true;
			} else {
				if (calendar_n.get(Calendar.MONTH) > calendar_o.get(Calendar.MONTH)) {
					bshouldUpdate = true;
				} else {
					if (calendar_n.get(Calendar.DAY_OF_MONTH) > calendar_o.get(Calendar.DAY_OF_MONTH)) {
						bshouldUpdate = true;

					} else {
						if (calendar_n.get(Calendar.HOUR_OF_DAY) > calendar_o.get(Calendar.HOUR_OF_DAY)) {
							bshouldUpdate = true;
						}
					}
				}
			}
		}
		return bshouldUpdate;

	}

	/**
	 * A menu with no record always needs an update. Otherwise the age is truncated to whole
	 * minutes, so 4 min 59 s gives 4 (false) and 5 min 0 s gives 5 (true).
	 */
	public boolean isMenuNeedUpdate(String menuId) {
		boolean updateResult = false;
		Long menuUpdateDate = timeChannelMap.get(menuId);
		if (menuUpdateDate != null) {
			long currentTime = System.currentTimeMillis()+ BaseApplication.getInstance().SERVIER_TIME;
			long minutes_between = ((currentTime) - menuUpdateDate) / (60 * 1000L);
			if (minutes_between >= 5)
				updateResult = true;
		} else {
			updateResult = true;
		}
		return updateResult;
	}
}
