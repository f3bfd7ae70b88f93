// Stand-in for TalkingData analytics: com.tendcloud.tenddata.TCAgent.
// Analytics with nowhere to send to: every call records nothing.
package com.tendcloud.tenddata;

import java.util.Map;

import android.content.Context;

public class TCAgent {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, Map map) {
	}
}
