/*
 * Product details for one cart line, held as public string fields covering identity, brand,
 * supplier, stock, price and shipping flags. SizeInfo embeds it through its productInfo field.
 */
package com.jalsalia.cart.model.entity.cart;

public class GoodsModel {
	public  String cartId;
	/**
	 * 所在的商品的类目ID
	 */
	public  String cateId;
	/**
	 * 所属品牌ID
	 */
	public  String brandId;

	/**
	 * 所属品牌名称
	 */
	public  String brandName;
	public  String color;
	public  String isEffect;
	public  String isOnline;
	public  String jitType;
	public  String preName;
	public  String sizeId;
	public  String sizeName;
	public  String smallImage;
	public  String supplierId;
	public  String supplierName;

	/**
	 * 供应商直邮费（对应界面右下角显示运费多少元）
	 */
	public  String supplierShippingFee;
	public  String warehouse;
	public  String weight;
	/**
	 * The purchase quantity bounds are strings, so compare them only after parsing: as text "10"
	 * sorts before "9".
	 */
	public  String buyNumMax;
	public String buyNumMin;

	/**
	 * 商品名
	 */
	public  String name;

	/**
	 * 图片
	 */
	public  String image;
	/**
	 * 促销提醒
	 */
	public  String leavings;

	public String miaosha;

	/**
	 * 可用库存
	 */
	public  String standard;

	/**
	 * 是否有发票
	 */
	public  String hasInvoice;

	/**
	 * 线下原价
	 */
	public String marketPrice;

	/**
	 * 线上专场价
	 */
	public String jalsaliaPrice;

	public String litterImage;

	/**
	 * 0/1
	 */
	public String airForbit;
	public String flashPurchase;

	/**
	 * 港澳台
	 */
	public String gangAoTai;

	/**
	 * 0/1
	 */
	public String isBundle;
	/**
	 * 销售模式（0自营，1分销）
	 */
	public String saleStyle;
	public String id;
	public String sn;
	/**
	 * 0:无货 1：有货
	 */
	public String state;
	public String verId;

}
