/*
 * Plain brand record whose fields, including ids, times and counts, are all Strings, so callers
 * parse any numbers themselves.
 */
package com.jalsalia.vsma.data.model;

/**
 * Description 品牌模型
 */
public class BrandModel {

    public String brandId;

    public String brandName;
    // 品牌元码
    public String brandStoreSn;

    public String agio;

    public String sellTimeTo;

    public String sellTimeFrom;

    public String mobileShowTo;

    public String mobileShowFrom;

    public String warehouse;

    public String mobileImageOne;

    public String mobielImageTwo;

    public String likeCount;
}
