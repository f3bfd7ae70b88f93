package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机品牌特卖展示模型
 */
public class BrandListInfo {
    /**
     * 品牌id
     */
    @SerializedName("brand_id")
    @Expose
    private Integer brandId;
    /**
     * 品牌名
     */
    @SerializedName("brand_name")
    @Expose
    private String brandName;
    /**
     * 打折比例
     */
    @Expose
    private String agio;
    /**
     * 品牌图片
     */
    @SerializedName("brand_image")
    @Expose
    private String brandImage;
    /**
     * 特卖类型
     */
    @SerializedName("sale_style")
    @Expose
    private String saleStyle;
    /**
     * 品牌元码
     */
    @SerializedName("brand_store_sn")
    @Expose
    private String brandStoreSn;
    /**
     * 结束时间
     */
    @SerializedName("sell_time_to")
    @Expose
    private Integer sellTimeTo;
    /**
     * 开始时间
     */
    @SerializedName("sell_time_from")
    @Expose
    private Integer sellTimeFrom;
    /**
     * 品牌类别
     */
    @SerializedName("brand_type")
    @Expose
    private Integer brandType;
    /**
     * 自定义图片
     */
    @SerializedName("custom_image")
    @Expose
    private String customImage;
    /**
     * 上角标信息
     */
    @Expose
    private List<SuperScriptModel> superScriptList = new ArrayList<SuperScriptModel>();
    /**
     * pms列表
     */
    @Expose
    private List<PmsInfo> pmsList = new ArrayList<PmsInfo>();
    /**
     * 标签列表
     */
    @Expose
    private List<LabelList> labelList = new ArrayList<LabelList>();
    /**
     * 手机图片有效期结束时间戳
     */
    @SerializedName("mobile_show_to")
    @Expose
    private Integer mobileShowTo;
    /**
     * 手机图片有效期开始时间戳
     */
    @SerializedName("mobile_show_from")
    @Expose
    private Integer mobileShowFrom;

    /**
     * 特卖仓
     */
    @Expose
    private String warehouse;

    /**
     * 手机端品牌列表图片1
     */
    @SerializedName("mobile_image_one")
    @Expose
    private String mobileImageOne;

    /**
     * 手机端品牌列表图片2
     */
    @SerializedName("mobile_image_two")
    @Expose
    private String mobileImageTwo;
    
    /**
     * @return the brandId
     */
    public Integer getBrandId() {
        // brandId is an Integer here, unlike the String in BrandInfo. It stays null when the JSON
        // has no brand_id.
        return brandId;
    }

    /**
     * @param brandId the brandId to set
     */
    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    /**
     * @return the brandName
     */
    public String getBrandName() {
        return brandName;
    }

    /**
     * @param brandName the brandName to set
     */
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * @return the brandImage
     */
    public String getBrandImage() {
        return brandImage;
    }

    /**
     * @param brandImage the brandImage to set
     */
    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    /**
     * @return the agio
     */
    public String getAgio() {
        return agio;
    }

    /**
     * @param agio the agio to set
     */
    public void setAgio(String agio) {
        this.agio = agio;
    }

    /**
     * @return the saleStyle
     */
    public String getSaleStyle() {
        return saleStyle;
    }

    /**
     * @param saleStyle the saleStyle to set
     */
    public void setSaleStyle(String saleStyle) {
        this.saleStyle = saleStyle;
    }

    /**
     * @return the sellTimeTo
     */
    public Integer getSellTimeTo() {
        // Sale times are Integers here, while BrandInfo keeps them as Strings, so moving values
        // between the two needs explicit conversion. A JSON number outside int range makes Gson
        // parsing fail.
        return sellTimeTo;
    }

    /**
     * @param sellTimeTo the sellTimeTo to set
     */
    public void setSellTimeTo(Integer sellTimeTo) {
        this.sellTimeTo = sellTimeTo;
    }

    /**
     * @return the sellTimeFrom
     */
    public Integer getSellTimeFrom() {
        // Null when sell_time_from is absent, so unboxing it without a check throws
        // NullPointerException.
        return sellTimeFrom;
    }

    /**
     * @param sellTimeFrom the sellTimeFrom to set
     */
    public void setSellTimeFrom(Integer sellTimeFrom) {
        this.sellTimeFrom = sellTimeFrom;
    }

    /**
     * @return the brandType
     */
    public Integer getBrandType() {
        return brandType;
    }

    /**
     * @param brandType the brandType to set
     */
    public void setBrandType(Integer brandType) {
        this.brandType = brandType;
    }

    /**
     * @return the customImage
     */
    public String getCustomImage() {
        return customImage;
    }

    /**
     * @param customImage the customImage to set
     */
    public void setCustomImage(String customImage) {
        this.customImage = customImage;
    }

    /**
     * @return the superScriptList
     */
    public List<SuperScriptModel> getSuperScriptList() {
        // superScriptList, pmsList and labelList start as empty lists. Their getters return
        // non-null until a setter or an explicit JSON null stores null.
        return superScriptList;
    }

    /**
     * @param superScriptList the superScriptList to set
     */
    public void setSuperScriptList(List<SuperScriptModel> superScriptList) {
        // Stores the caller's list itself, so later changes to it show here.
        this.superScriptList = superScriptList;
    }

    /**
     * @return the pmsList
     */
    public List<PmsInfo> getPmsList() {
        return pmsList;
    }

    /**
     * @param pmsList the pmsList to set
     */
    public void setPmsList(List<PmsInfo> pmsList) {
        this.pmsList = pmsList;
    }

    /**
     * @return the labelList
     */
    public List<LabelList> getLabelList() {
        // Elements are LabelList, a different type from the LabelInfo elements in BrandInfo.
        return labelList;
    }

    /**
     * @param labelList the labelList to set
     */
    public void setLabelList(List<LabelList> labelList) {
        this.labelList = labelList;
    }

    /**
     * @return the mobileShowTo
     */
    public Integer getMobileShowTo() {
        // Null when mobile_show_to is absent, not 0 as BrandInfo.fillWithJSONObject gives.
        return mobileShowTo;
    }

    /**
     * @param mobileShowTo the mobileShowTo to set
     */
    public void setMobileShowTo(Integer mobileShowTo) {
        this.mobileShowTo = mobileShowTo;
    }

    /**
     * @return the mobileShowFrom
     */
    public Integer getMobileShowFrom() {
        return mobileShowFrom;
    }

    /**
     * @param mobileShowFrom the mobileShowFrom to set
     */
    public void setMobileShowFrom(Integer mobileShowFrom) {
        this.mobileShowFrom = mobileShowFrom;
    }

    /**
     * @return the warehouse
     */
    public String getWarehouse() {
        return warehouse;
    }

    /**
     * @param warehouse the warehouse to set
     */
    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * @return the mobileImageOne
     */
    public String getMobileImageOne() {
        return mobileImageOne;
    }

    /**
     * @param mobileImageOne the mobileImageOne to set
     */
    public void setMobileImageOne(String mobileImageOne) {
        this.mobileImageOne = mobileImageOne;
    }

    /**
     * @return the mobileImageTwo
     */
    public String getMobileImageTwo() {
        return mobileImageTwo;
    }

    /**
     * @param mobileImageTwo the mobileImageTwo to set
     */
    public void setMobileImageTwo(String mobileImageTwo) {
        this.mobileImageTwo = mobileImageTwo;
    }

    /**
     * @return the brandStoreSn
     */
    public String getBrandStoreSn() {
        return brandStoreSn;
    }

    /**
     * @param brandStoreSn the brandStoreSn to set
     */
    public void setBrandStoreSn(String brandStoreSn) {
        this.brandStoreSn = brandStoreSn;
    }

    
}
