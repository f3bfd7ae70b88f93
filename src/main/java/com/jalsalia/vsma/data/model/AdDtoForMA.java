/*
 * Mutable holder for the jump details of one ad: picture, title, link, banner id, jump method and
 * zone id. All are read and written through plain accessors with no checks.
 */
package com.jalsalia.vsma.data.model;

//该类用于保存各个广告内部的跳转详情
public class AdDtoForMA {
		String adPicUrl, adTitle;
	    String adLink;
	    String bannerId;
	    /**
	     * framd_id and origin_id are public with no accessors, so code reads and sets them
	     * directly; the other fields are package-private.
	     */
	    public String framd_id;
	    public String origin_id;
	    String gomethod;
	    String zone_id;

	    public AdDtoForMA() {
	    }

	    public String getAdPicUrl() {
	        return adPicUrl;
	    }

	    public void setAdPicUrl(String adPicUrl) {
	        this.adPicUrl = adPicUrl;
	    }

	    public String getAdLink() {
	        return adLink;
	    }

	    public void setAdLink(String adLink) {
	        this.adLink = adLink;
	    }

	    public String getBannerId() {
	        return bannerId;
	    }

	    public void setBannerId(String bannerId) {
	        this.bannerId = bannerId;
	    }

	    public String getGomethod() {
	        return gomethod;
	    }

	    public void setGomethod(String gomethod) {
	        this.gomethod = gomethod;
	    }

	    /**
	     * The accessor pair for zone_id is spelled Zone_Id.
	     */
	    public String getZone_Id() {
	        return zone_id;
	    }

	    public void setZone_Id(String zone_id) {
	        this.zone_id = zone_id;
	    }

	    public String getAdTitle() {
	        return adTitle;
	    }

	    public void setAdTitle(String adTitle) {
	        this.adTitle = adTitle;
	    }
}
