/*
 * Holds runtime settings in two layers: static screen fields that setScreenInfo fills from an
 * activity, and a lazily created singleton that serves the warehouse, app version, app name,
 * device token and low-stock threshold. The warehouse is read from storage only when no value has
 * been set yet, and is then kept in memory. Version lookups go through the package manager each
 * time, and the device token comes from Utils.getMid on every call.
 */
package com.jalsalia.vsma.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.util.Utils;

/**
 * 运行期配置：屏幕信息、仓库、版本、设备号
 */
public class AppConfig {
	public static final String WEIBO_SHORT_URL = "https://api.weibo.com/2/short_url/shorten.json?";

	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	/**
	 * Starts at 1 so density-based sizes still scale before setScreenInfo has run; the width,
	 * height and status bar fields stay 0 until then.
	 */
	public static float screenDensity = 1f;

	private static AppConfig instance;

	public boolean isNewInstall;
	private String wareHouse;
	/** 库存小于等于这个数量时提示紧张（startUpConf.product_leaving_conf 的默认值） */
	private int productMaxLeaveNum = 10;

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * Copies the metrics into the static fields, so it must run with a live activity before code
	 * reads screenWidth, screenHeight, screenDensity or statusBarHeight.
	 */
	public void setScreenInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
		statusBarHeight = getStatusHeight(activity);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Uses the top of the visible window frame; if that is 0, as it can be before the window is
	 * laid out, it falls back to the system dimen status_bar_height, and to 0 when that resource
	 * is missing.
	 */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 当前仓库；未设置时取已保存的仓库 */
	public String getWareHouse() {
		// Acts as a cache: after setWareHouse(null), the next call reloads the saved value.
		if (wareHouse == null) {
			wareHouse = VSDataManager.getWareHouse(BaseApplication.getAppContext());
		}
		return wareHouse;
	}

	public void setWareHouse(String wareHouse) {
		this.wareHouse = wareHouse;
	}

	public String getAppVersion() {
		// Returns an empty string when the package info can't be read, so callers always get a
		// string and never a thrown exception.
		try {
			Context context = BaseApplication.getAppContext();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public String getAppName() {
		return "vsma_android";
	}

	public String getDeviceToken() {
		return Utils.getMid(BaseApplication.getAppContext());
	}

	public int getProductMaxLeaveNum() {
		return productMaxLeaveNum;
	}
}
