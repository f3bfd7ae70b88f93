package com.synerel.sdk.session.otherplatform.weixin;

/**
 * The app's WeChat registration (the same app id as the WeChat pay of com.jalsalia.pay).
 */
public class Constants {
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
}
