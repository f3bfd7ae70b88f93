package com.jalsalia.pay.model.response;

/**
 * Signed Alipay order of the client pay; status "-1" means failure.
 */
public class AlipayResponse extends BaseResponse {

	public String status;
	public String sign;
	public String pay_sn;
	public Content content;

	public static class Content {
		public String it_b_pay;
		public String partner;
		public String notify_url;
		public String seller;
		public String out_trade_no;
		public String subject;
		public String body;
		public String total_fee;
	}
}
