/*
 * Action names of the session module's local broadcasts, for use with
 * LocalBroadcasts.sendLocalBroadcast and registerLocalReceiver.
 */
package com.synerel.sdk.session.control;

/**
 * Local broadcasts of the session module.
 */
public class SessionActionConstants {
	/**
	 * A receiver matches only on this exact string, so sender and receiver must both use the
	 * constant.
	 */
	public static final String SESSION_LOGIN_SUCCESS = "session_login_success";
	public static final String SESSION_WEIXIN_LOGIN_SUCCESS = "session_weixin_login_success";
	public static final String SESSION_OTHER_LOGIN_SUCCESS = "session_other_login_success";
	public static final String SESSION_LOGOUT = "session_logout";
}
