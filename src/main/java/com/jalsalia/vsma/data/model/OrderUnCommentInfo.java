/*
 * Read-only model of one order still waiting for comments: its order number, status name and
 * products. Each product has an id, a size and a nested productInfo holding the name, image and
 * brand name. The nested classes have lower-case names that double as field names.
 */
package com.jalsalia.vsma.data.model;

import java.util.ArrayList;

/**
 * 未评论的订单（/vsma/order/no_comment_list/v1 的 data 项）
 */
public class OrderUnCommentInfo {
	private String orderSn;
	private String statusName;
	private ArrayList<productList> productList;

	public String getOrderSn() {
		return orderSn;
	}

	public String getStatusName() {
		return statusName;
	}

	public ArrayList<productList> getProductList() {
		return productList;
	}

	/** 订单中的商品 */
	public static class productList {
		private String productId;
		private String size;
		/**
		 * The field and its type share the name productInfo.
		 */
		private productInfo productInfo;

		public String getProductId() {
			return productId;
		}

		public String getSize() {
			return size;
		}

		public productInfo getProductInfo() {
			return productInfo;
		}
	}

	public static class productInfo {
		private String name;
		private String image;
		private String brandName;

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getBrandName() {
			return brandName;
		}
	}
}
