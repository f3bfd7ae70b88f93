/*
 * Push constants plus the per-app push token, which is an MD5 sum of the app name joined by an
 * underscore to the value of Utils.getMid.
 */
package com.jalsalia.vsma.data.push.mqtt;

import android.content.Context;

import com.jalsalia.vsma.util.EnctryptUtils;
import com.jalsalia.vsma.util.Utils;

/**
 * 推送相关常量
 */
public class Constants {
	public static final String MQTT_HOST = "tcp://mqtt.push.example:18080";

	/**
	 * 设备在某个应用名下的推送标识（注册时的 device_token，也是 MQTT 的 clientId 与订阅主题）
	 */
	public static String getPullToken(Context context, String app) {
		return EnctryptUtils.makeMd5Sum((app + "_" + Utils.getMid(context)).getBytes());
	}
}
