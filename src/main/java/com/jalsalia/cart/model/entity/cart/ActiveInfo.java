/*
 * Describes one promotion as public string fields, with one helper that turns the string flag
 * isEnough into a boolean.
 */
package com.jalsalia.cart.model.entity.cart;

public class ActiveInfo {

	/**
	 * 活动名称
	 */
	public  String activeName;
	/**
	 * 活动编号
	 */
	public  String activeNo;

	/**
	 * 0指定商品
	 * 1选择金额
	 * 2赠品救急
	 */
	public  String activeType;

	/**
	 * 0没有满足赠送条件
	 * 1满足赠送条件
	 */
	public  String isEnough;
	public  String needToBuyMore;
	/**
	 * 活动描述文字
	 */
	public  String activeMsg;
	/**
	 * 活动内容
	 */
	public  String displayTitle;

	public String exFavMoney;

	/**
	 * 活动值
	 */
	public  String activeField;

	/**
	 *	活动赠送类型
	 */
	public  String activeGiveType;

	public String namfd;


	/**
	 * Only the exact string "1" gives true, while null, "0" or any other text gives false; calling
	 * equals on the literal keeps a null field from throwing.
	 */
	public boolean isEnough(){
		if ("1".equals(isEnough)){
			return true;
		}
		return false;
	}

}
