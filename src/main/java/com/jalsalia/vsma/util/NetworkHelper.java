/*
 * Reads mobile traffic counters and classifies the active connection as fast or slow, using
 * ConnectivityManager and the mobile subtype.
 */
package com.jalsalia.vsma.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkHelper {

	/** 开机以来移动网络收到的字节数 */
	public static long getMobileRxBytes() {
		// Reports 0 when the device cannot count mobile traffic, so callers never see the
		// UNSUPPORTED marker.
		return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getMobileRxBytes();
	}

	/** Wi-Fi 或 3G 以上的移动网络为快速网络 */
	public static boolean isFastMobileNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		// Any connected non-mobile network, such as Wi-Fi, counts as fast.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		// Only the subtypes listed above are slow; any other subtype, including unknown ones,
		// counts as fast.
		default:
			return true;
		}
	}
}
