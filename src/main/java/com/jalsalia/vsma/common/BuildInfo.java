/*
 * Returns fixed build values: the app source and the channel id, both constants.
 */
package com.jalsalia.vsma.common;

/**
 * 打包信息：来源与渠道号
 */
public class BuildInfo {
	private static final String APP_SOURCE = "android";
	private static final String CHANNEL_ID = "0";

	public static String getAppSource() {
		return APP_SOURCE;
	}

	public static String getChannelId() {
		return CHANNEL_ID;
	}
}
