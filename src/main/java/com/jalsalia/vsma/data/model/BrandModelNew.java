package com.jalsalia.vsma.data.model;

import java.util.List;

/**
 * Description 品牌模型
 */
public class BrandModelNew extends BrandModel {
    public String brandCateId; // 品牌分类ID
    public String vendorCode; // 供应商code
    public String vendorName; // 供应商名
    public String image; // 品牌logo
    public String mimsId; // 品牌mimsID
    public String isInd; // 是否是独家品牌
    /**
     * BrandModel has neither explanation nor labelList; only this subclass carries them.
     */
    public String explanation; //品牌介绍
    public List<LabelInfo> labelList;
}
