/*
 * Fills the statistics SDK's static CpConfig fields from stored preferences, build info and the
 * state of the location providers, then starts the client. isOPen decides whether stored
 * coordinates or "0" are reported. setTimeDeviation updates both the live config and the
 * TIME_DEVIATION preference, which enter reads back on a later call.
 */
package com.jalsalia.vsma.cp;

import android.content.Context;
import android.location.LocationManager;

import com.synerel.sdk.cart.CartConfig;
import com.synerel.statistics.CpClient;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.common.BuildInfo;
import com.jalsalia.vsma.data.push.mqtt.Constants;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.util.LogUtils;

public class CpAppStart {

	/**
	 * 封装cp接口进入的应用
	 */
	public static void enter(Context context) {
		
		
        CpConfig.setAppShort(CpBaseDefine.AppName);
        CpConfig.app_name = "woshimami_android";
        
        // Stored coordinates are sent only when GPS or network location is enabled; otherwise both
        // fields report "0", whatever is stored.
        if (isOPen(context))
        {
        	CpConfig.longitude = AppPref.getStringByKey(context, "POSITION_LONGITUDE");
            CpConfig.latitude = AppPref.getStringByKey(context, "POSITION_LATITUDE");
        }
        else
        {
            CpConfig.longitude = "0";
            CpConfig.latitude = "0";
        }
        
        CpConfig.location = AppPref.getProvinceId(context);
        CpConfig.app_source = BuildInfo.getAppSource();          
	    CpConfig.campain_id = BuildInfo.getChannelId();
	    // The same channel id serves as the campaign id and as the cart SDK's union mark.
	    CartConfig.unionMark = BuildInfo.getChannelId();
	    CpConfig.warehouse = VSDataManager.getWareHouse(context);
	    AccountHelper.getInstance();							// CP统计用户分组
	    CpConfig.user_group = "";
	    CpConfig.user_class = "";
	    
	    CpConfig.active_backstage_wake = CpBaseDefine.ActionMonBackstageWake;
	    CpConfig.active_switching_back = CpBaseDefine.ActionMonSwitchingBack;
	    // The push token is looked up under the "vsma_android" key, not under the app_name set
	    // above.
	    CpConfig.device_token = Constants.getPullToken(context, "vsma_android");
	    CpConfig.time_deviation = AppPref.getPreferenValue(BaseApplication.getAppContext(), "TIME_DEVIATION");

	    // Called last, after every config field above has been assigned.
	    CpClient.start();
	}
	
	
	public final static boolean isOPen(final Context context)
	{
		
		// 地理位置是否可以
		LocationManager locationManager = null;
		boolean gps = false;
		boolean network = false;
	
		// Any exception, including a null location service, is logged and treated the same as
		// location being off.
		try
		{
			locationManager = (LocationManager) context .getSystemService(Context.LOCATION_SERVICE);
			gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// Either provider alone is enough; false is returned only when both are disabled or
			// the lookup fails.
			if (gps || network)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			LogUtils.error("fail to get gps infomation");
		}
		
		return false;
	}

	
	/**
	 * set current time deviation
	 * @param time
	 */
	public static final void setTimeDeviation(final long time) {
		CpConfig.time_deviation = time;
		// Stored as a Long so that the next call to enter restores the same deviation from the
		// TIME_DEVIATION key.
		AppPref.addConfigInfo(BaseApplication.getAppContext(), "TIME_DEVIATION", Long.valueOf(time));
	}
}
