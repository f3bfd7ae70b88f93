/*
 * Goods listing record holding id, name, image, prices, discount, favorite and sold-out values and
 * sale times, all as Strings callers must parse.
 */
package com.jalsalia.vsma.data.model;

/**
 * Description 商品模型
 */
public class GoodsModel {
    
    public String gid;
    /**
     * 商品名称
     */
    public String name;
    
    public String imageURL;
    
    public String marketPrice;
    
    public String jalsaliaPrice;
    
    public String discount;
    
    public String favorite;
    
    public String saleOut;
    
    public String sellTimeFrom;
    
    public String sellTimeTo;
    
    /**
     * 打几折
     */
    public String agio;
    
    public String brandId;
}
