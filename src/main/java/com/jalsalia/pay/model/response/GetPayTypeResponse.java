package com.jalsalia.pay.model.response;

import java.util.ArrayList;

/**
 * The pay types the server allows for an order: payId "33" Alipay, "137" WeChat, "-2" bank card,
 * "8" cash on delivery (isPos "1": card at the door, "0": cash).
 */
public class GetPayTypeResponse extends BaseResponse {

	public Result data;

	public static class Result {
		public ArrayList<Payment> payments;
	}

	public static class Payment {
		public String payId;
		public String isPos;
	}
}
