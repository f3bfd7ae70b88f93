package com.synerel.base.utils;

/**
 * The parameters of an API request. ParametersUtils sends every non-null field of the subclass
 * and of this class as a request parameter, except fields marked VipAPISecret, which go in the
 * headers.
 */
public class BaseParam {
	public String userToken;

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
