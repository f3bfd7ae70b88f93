package com.synerel.sdk.session.otherplatform.weixin;

/**
 * A WeChat OAuth token as WeChat issues it.
 */
public class WXAccessToken {
	public String access_token;
	public String openid;
	public String refresh_token;
	public long expires_in;
}
