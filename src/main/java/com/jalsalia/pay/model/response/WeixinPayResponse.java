package com.jalsalia.pay.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Signed WeChat pay request of an order; status "-1" means failure.
 */
public class WeixinPayResponse extends BaseResponse {

	public String status;
	public Content content;

	public static class Content {
		public String appid;
		public String noncestr;
		@SerializedName("package")
		public String packageValue;
		public String partnerid;
		public String prepayid;
		public String timestamp;
		public String sign;
	}
}
