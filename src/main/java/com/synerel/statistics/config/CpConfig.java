package com.synerel.statistics.config;

/**
 * What the statistics client reports with every page and event: the app, the device, the user and
 * the place. The app fills it at start (CpAppStart) and on login, logout and region change.
 */
public class CpConfig {

	/** Prefix of the SDK's own page names. */
	public static String page_prefix = "page_";
	/** Prefix of the SDK's own event names. */
	public static String event_prefix = "active_";

	public static String app_short;
	public static String app_name;
	public static String app_source;
	public static String campain_id;
	public static String device_token;

	public static String longitude;
	public static String latitude;
	public static String location;
	public static String warehouse;

	public static String vipruid;
	public static String user_group;
	public static String user_class;

	/** Event names reported when the app comes back from the background and when it goes there. */
	public static String active_backstage_wake;
	public static String active_switching_back;

	/** Server time minus device time, in seconds. */
	public static long time_deviation;

	public static void setAppShort(String appShort) {
		app_short = appShort;
	}
}
