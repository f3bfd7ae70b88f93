package com.jalsalia.vsma.data.model;

/**
 * 品牌特卖展示模型,在BrandInfo基础上升级而来
 */
public class BrandInfoNew extends BrandInfo {
    /**
     * fillWithJSONObjectNew and upgradeBrandInfo never set these fields, so they stay null.
     */
    public String brandCateId; // 品牌分类ID
    public String vendorCode; // 供应商code
    public String vendorName; // 供应商名
    public String image; // 品牌logo
    public String mimsId; // 品牌mimsID
    public String isInd; // 是否是独家品牌
}
