/*
 * Serializable bean for one recommended ad entry. It holds the display fields, a goods id and
 * prices, purchase limits and flags, and a list of PmsInfo. Every scalar is kept as a String,
 * prices and limits included, so any numeric parsing or comparison is left to callers.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field makes previously serialized instances unreadable.
 */
public class AdJxInfo implements Serializable{
	private String adTitle;
	private String adLink;
	private String adPicUrl;
	private String jalsaliaPrice;
	private String gid;
	private String bannerId;
	private String zone_id;
	private String gomethod;
	
	
    public String getGomethod() {
		return gomethod;
	}
	public void setGomethod(String gomethod) {
		this.gomethod = gomethod;
	}
	public String getZone_id() {
		return zone_id;
	}
	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}
	public String getJalsaliaPrice() {
		return jalsaliaPrice;
	}
	public void setJalsaliaPrice(String jalsaliaPrice) {
		this.jalsaliaPrice = jalsaliaPrice;
	}
	public String getBannerId() {
		return bannerId;
	}
	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getAdTitle() {
		return adTitle;
	}
	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
	/**
	 * saleOut and isHiTao are String flags rather than booleans; their values are whatever the
	 * code filling this object supplies.
	 */
	public String getSaleOut() {
		return saleOut;
	}
	public void setSaleOut(String saleOut) {
		this.saleOut = saleOut;
	}
	public String getIsHiTao() {
		return isHiTao;
	}
	public void setIsHiTao(String isHiTao) {
		this.isHiTao = isHiTao;
	}
	public String getBuyNumMax() {
		return buyNumMax;
	}
	public void setBuyNumMax(String buyNumMax) {
		this.buyNumMax = buyNumMax;
	}
	public String getBuyNumMin() {
		return buyNumMin;
	}
	public void setBuyNumMin(String buyNumMin) {
		this.buyNumMin = buyNumMin;
	}
	private String saleOut;
	private String isHiTao;
	private String buyNumMax;
	private String buyNumMin;
	private String tag;
	private String marketPrice;
   
	
	public String getAdLink() {
		return adLink;
	}
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}
	public String getAdPicUrl() {
		return adPicUrl;
	}
	public void setAdPicUrl(String adPicUrl) {
		this.adPicUrl = adPicUrl;
	}
	
	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this object; it is
	 * null until setPmsList is called.
	 */
	public List<PmsInfo> getPmsList() {
		return pmsList;
	}

	public void setPmsList(List<PmsInfo> pmsList) {
		this.pmsList = pmsList;
	}
	 
	private List<PmsInfo> pmsList;
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
}
