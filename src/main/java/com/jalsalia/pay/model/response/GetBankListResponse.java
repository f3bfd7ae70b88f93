/*
 * Maps the bank list answer: data splits the banks into credit and debit lists, and each bank
 * carries its ids, names, pay type, pay URL and sort key.
 */
package com.jalsalia.pay.model.response;

import java.util.ArrayList;

/**
 * The banks of card payment, credit and debit.
 */
public class GetBankListResponse extends BaseResponse {

	public Result data;

	public static class Result {
		public ArrayList<Bank> credit;
		public ArrayList<Bank> debit;
	}

	public static class Bank {
		public String bankId;
		public String bankName;
		public String payName;
		public String payType;
		public String pmsPayId;
		public String payUrl;
		public String sort;
	}
}
