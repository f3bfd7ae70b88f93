/*
 * Holds one brand sale entry, filled either by Gson through the annotated fields or by hand from
 * an org.json JSONObject. fillWithJSONObject writes brand id, name, store sn, the two mobile image
 * fields, their show window ints and the sale times into the object it is given, and leaves every
 * other field as it was. fillWithJSONObjectNew does the same for a BrandInfoNew target.
 * upgradeBrandInfo builds a new BrandInfoNew from an existing BrandInfo and shares its pmsList
 * with it.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 手机品牌特卖展示模型
 */
public class BrandInfo implements Serializable, CustomerFIllJsonObject {
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1316113517378319316L;
    public String bStory;
    public AdDtoForMA adModle;
    public String brandId;
    public String brandName;
    public String brandStoreSn;
    /**
     * Gson maps this from the JSON key "brand_image"; neither fill method sets it, so JSON read
     * through fillWithJSONObject leaves it untouched.
     */
    @SerializedName("brand_image")
    @Expose
    private String brandImage;
    @Expose
    public String agio;
    private String saleStyle;
    public String sellTimeTo;
    public String sellTimeFrom;
    @SerializedName("brand_type")
    @Expose
    private Integer brandType;
    @SerializedName("custom_image")
    @Expose
    private String customImage;
    /**
     * Starts as an empty list, so getLabelList returns non-null until a setter or deserializer
     * assigns null; upgradeBrandInfo does not copy it.
     */
    @Expose
    private List<LabelInfo> labelList = new ArrayList<LabelInfo>();
    /**
     * No initializer, so it is null until set; upgradeBrandInfo hands this same list instance to
     * the new object.
     */
    @Expose
    public List<PmsInfo> pmsList;
    @Expose
    public String warehouse;
    /**
     * The fill methods store json.optInt results here, so a missing or non-numeric
     * "mobile_show_to" becomes 0, not null; a BrandInfo built by Gson alone can still hold null.
     */
    private Integer mobileShowTo;
    private Integer mobileShowFrom;
    @Expose
    public List<SuperScriptModel> superScriptList;
    public String mobileImageOne;
    public String mobileImageTwo;
    public String explanation;
    public String leftTime;

    /**
     * Defaults to 0, and like the promotion, futureBrand and saleType fields below it, none of the
     * shown fill or upgrade methods touch it.
     */
    public int preHeat = 0; // 预发布状态

    public String sell_mark_value; // 促销标签值
    public String sell_mark_tip; // 促销标签tip
    public String special_discount;// 特别折扣

    public boolean futureBrand;

    public String saleType;// 销售方式

    /**
     * @return the labelList
     */
    public List<LabelInfo> getLabelList() {
        return labelList;
    }

    /**
     * @param labelList the labelList to set
     */
    public void setLabelList(List<LabelInfo> labelList) {
        this.labelList = labelList;
    }

    /**
     * @return the mobileShowTo
     */
    public Integer getMobileShowTo() {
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
     * 品牌介绍
     * 
     * @return
     */
    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getBStory() {
        return bStory;
    }

    public void setBStory(String bStory) {
        this.bStory = bStory;
    }

    /**
     * 品牌id
     * 
     * @return
     */
    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * 品牌名
     * 
     * @return
     */
    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * 品牌图片
     * 
     * @return
     */
    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    /**
     * 打折比例
     * 
     * @return
     */
    public String getAgio() {
        return agio;
    }

    public void setAgio(String agio) {
        this.agio = agio;
    }

    /**
     * 特卖类型
     * 
     * @return
     */
    public String getSaleStyle() {
        return saleStyle;
    }

    public void setSaleStyle(String saleStyle) {
        this.saleStyle = saleStyle;
    }

    /**
     * @return the sellTimeTo
     */
    public String getSellTimeTo() {
        return sellTimeTo;
    }

    /**
     * @param sellTimeTo the sellTimeTo to set
     */
    public void setSellTimeTo(String sellTimeTo) {
        this.sellTimeTo = sellTimeTo;
    }

    /**
     * @return the sellTimeFrom
     */
    public String getSellTimeFrom() {
        return sellTimeFrom;
    }

    /**
     * @param sellTimeFrom the sellTimeFrom to set
     */
    public void setSellTimeFrom(String sellTimeFrom) {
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
        return superScriptList;
    }

    /**
     * @param superScriptList the superScriptList to set
     */
    public void setSuperScriptList(List<SuperScriptModel> superScriptList) {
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

    /**
     * Fills the ret argument, not this, from json: each String is read with optString and null as
     * default, each show window int with optInt and 0 as default. For
     * {"brand_id":"12","mobile_show_to":100} the result has brandId "12", mobileShowTo 100,
     * mobileShowFrom 0 and brandName null.
     */
    @Override
    public Object fillWithJSONObject(JSONObject json, Object ret) {
        // The single | evaluates both tests, which here gives the same result as ||; a null for
        // either argument yields null, so callers must check the return value.
        if ((ret == null) | (json == null))
            return null;
        // Throws ClassCastException when ret is not a BrandInfo; a BrandInfoNew passes because it
        // extends BrandInfo.
        BrandInfo discounts = (BrandInfo) ret;
        // 品牌id
        discounts.brandId = json.optString("brand_id", null);
        // 品牌名
        discounts.brandName = json.optString("brand_name", null);
        // 品牌元码
        discounts.brandStoreSn = json.optString("brand_store_sn", null);
        // 手机图片有效期结束时间戳
        discounts.mobileShowTo = json.optInt("mobile_show_to", 0);
        // 手机图片有效期开始时间戳
        discounts.mobileShowFrom = json.optInt("mobile_show_from", 0);
        // 参数一 图片地址(示例:322968_630x471_3687.jpg)
        discounts.mobileImageOne = json.optString("mobile_image_one", null);
        // 参数二 图片地址(示例:322968_630x471_3687.jpg)
        discounts.mobileImageTwo = json.optString("mobile_image_two", null);

        // Sale times are kept as raw strings with no parsing, and are null when the keys are
        // absent.
        discounts.sellTimeFrom = json.optString("sell_time_from", null);
        discounts.sellTimeTo = json.optString("sell_time_to", null);

        // Returns the same object that came in as ret, not a copy.
        return discounts;
    }

    /**
     * Static, so it is not reachable through the CustomerFIllJsonObject interface; it reads the
     * same keys with the same defaults as fillWithJSONObject, but the target must be a
     * BrandInfoNew.
     */
    public static Object fillWithJSONObjectNew(JSONObject json, Object ret) {
        if ((ret == null) | (json == null))
            return null;
        // A plain BrandInfo as ret throws ClassCastException here.
        BrandInfoNew discounts = (BrandInfoNew) ret;
        // 品牌id
        discounts.brandId = json.optString("brand_id", null);
        // 品牌名
        discounts.brandName = json.optString("brand_name", null);
        // 品牌元码
        discounts.brandStoreSn = json.optString("brand_store_sn", null);
        // 手机图片有效期结束时间戳
        discounts.setMobileShowTo(json.optInt("mobile_show_to", 0));
        // 手机图片有效期开始时间戳
        discounts.setMobileShowFrom(json.optInt("mobile_show_from", 0));
        // 参数一 图片地址(示例:322968_630x471_3687.jpg)
        discounts.mobileImageOne = json.optString("mobile_image_one", null);
        // 参数二 图片地址(示例:322968_630x471_3687.jpg)
        discounts.mobileImageTwo = json.optString("mobile_image_two", null);
        // 特卖开始时间
        discounts.sellTimeFrom = json.optString("sell_time_from", null);
        // 特卖结束时间
        discounts.sellTimeTo = json.optString("sell_time_to", null);

        return discounts;
    }

    /**
     * Copies ids, name, store sn, show window, images, sale times, explanation and pmsList; agio,
     * warehouse, brandType, labelList, superScriptList and the rest keep a new object's defaults,
     * so labelList ends up a fresh empty list. The return type is Object, so callers cast to
     * BrandInfoNew.
     */
    public static Object upgradeBrandInfo(BrandInfo brandInfo) {
        // BrandInfo 升级到 BrandInfoNew
        if (brandInfo == null) {
            // A null source yields null instead of an empty BrandInfoNew.
            return null;
        }
        // The BrandInfoNew-only fields such as vendorCode and mimsId are not set and stay null.
        BrandInfoNew brandInfoNew = new BrandInfoNew();
        // 品牌id
        brandInfoNew.brandId = brandInfo.getBrandId();
        // 品牌名
        brandInfoNew.brandName = brandInfo.getBrandName();
        // 品牌元码
        brandInfoNew.brandStoreSn = brandInfo.getBrandStoreSn();
        // 手机图片有效期结束时间戳
        brandInfoNew.setMobileShowTo(brandInfo.getMobileShowTo());
        // 手机图片有效期开始时间戳
        brandInfoNew.setMobileShowFrom(brandInfo.getMobileShowFrom());
        // 参数一 图片地址(示例:322968_630x471_3687.jpg)
        brandInfoNew.mobileImageOne = brandInfo.getMobileImageOne();
        // 参数二 图片地址(示例:322968_630x471_3687.jpg)
        brandInfoNew.mobileImageTwo = brandInfo.getMobileImageTwo();
        // 特卖开始时间
        brandInfoNew.sellTimeFrom = brandInfo.getSellTimeFrom();
        // 特卖结束时间
        brandInfoNew.sellTimeTo = brandInfo.getSellTimeTo();
        // 品牌介绍
        brandInfoNew.explanation = brandInfo.getExplanation();
        // pms信息
        brandInfoNew.pmsList = brandInfo.pmsList;
        // pmsList is shared, not copied, so adding to it through one object also shows through the
        // other.
        return brandInfoNew;
    }

}
