/*
 * Gives static access to per-user and per-device values. It reads the user id, name and token from
 * AccountHelper's current user info, and the device token and warehouse from AppConfig, on every
 * call, so results track whatever those singletons hold.
 */
package com.jalsalia.vsma.data.common;

import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.helper.AccountHelper;

import java.util.ArrayList;

public class BaseInfo {
	
	// 是否已添加宝宝
	private static boolean isBabyAdded;
    public static String userId;
    // 仓库
    public static String warehouse; 
    // 喜欢的ids
    public static ArrayList<String> favorGoodsList = new ArrayList<String>();
    
	// userId
	public static String getUserId(){
		// Reads through AccountHelper rather than the userId field above, which nothing in this
		// class assigns.
		return AccountHelper.getInstance().getUserInfo().userId;
	}
	// name
	public static String getUserName(){
		return AccountHelper.getInstance().getUserInfo().userName;
	}
	// deviceToken
	public static String getDeviceToken(){
        return AppConfig.getInstance().getDeviceToken();
	}
	// token
	public static String getToken(){
		return AccountHelper.getInstance().getUserInfo().userToken;
	}
    //warehouse
    public  static  String getWarehouse(){
        return AppConfig.getInstance().getWareHouse();
    }
}
