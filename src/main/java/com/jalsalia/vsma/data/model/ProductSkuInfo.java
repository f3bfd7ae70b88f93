package com.jalsalia.vsma.data.model;

import java.io.Serializable;

/**
 * 一种商品详情的子Sku
 * 
 */
public class ProductSkuInfo implements Serializable {

    /**
     * 商品id
     */
    public String gid;
    /**
     * skuId
     */
    public int skuId;
    /**
     * 品牌id
     */
    public String brandId;
    /**
     * 商品名称及描述
     */
    public String skuName;
    /**
     * 总量
     */
    public String total;
    /**
     * 剩余量
     */
    public int leavings;
}
