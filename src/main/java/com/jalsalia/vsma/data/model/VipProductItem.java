package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品数据
 *
 * <pre>
 *         gid          尺码ID
 *         name          商品名字
 *         imageURL         其中包括了图片路径和访问图片的版本号
 *         smallImage       商品小图
 *         middleImage      商品中图
 *         largeImage       商品大图
 *         catId              商品类别ID
 *         bImage          品牌的大图前缀+版本号
 *         bLogo          品牌的小图前缀+版本号
 *         bStory          品牌的小故事前缀
 *         agio          市场折扣
 *         discount         售卖折扣
 *         isMakeUp         是否化妆品
 *         makeUp           化妆品类别
 *         isSubStances        是否危险品
 *         subStances         危险品信息
 *         bNameCn        品牌中文名
 *         bNameEn        品牌英文名
 *         descriptions      品名详细说明的键值对
 * </pre>
 */
public class VipProductItem implements Serializable {

    /**
     * Name/value pairs for the detail section, kept in the order received; null when the data
     * carried none.
     */
    public ProductDescPair[] descriptions;
    public String name;
    public String vSpuId;
    public String gid;// 尺码的ID
    /**
     * Small, middle and large image arrays are held separately, each possibly null or of a
     * different length.
     */
    public String[] middleImage;
    public String leftDays;
    public String catId;
    public String offShelf;
    public String isWarmup;
    public String specialPrice;
    public String sizeTableHtml;
    public String[] largeImage;
    public String newCatId;
    public String pmsActivityTips;
    public String afterSaleInstruction;
    public String sellTimeFrom;
    public String saleOut;
    public String sellTimeTo;
    public String dcImageURL;
    public String bNameCn;
    public String bNameEn;
    public String[] dcImageURLs;
    public int independent;
    public String jalsaliaPrice;
    public String bStory;
    public String marketPrice;
    public String brandName;
    public String[] smallImage;
    public String agio;
    public String bImage;
    public String brandId;
    public String imagePrefixURL;
    public String brandStoreSn;
    public String imageURL;
    public String bLogo;
    public String brandStoreName;
    public String discount;
    public String favPrice;
    public String makeUp;
    public String subStances;
    public boolean isFavor = false; // 客户端是否收藏
    /**
     * Starts at -1 rather than 0, so an item whose stock was never filled in can be told apart
     * from one with zero stock.
     */
    public int stock = -1;

    public boolean isSubStances;
    public boolean isMakeUp;

    public boolean preheat = false; // 是否预热显示
    public boolean notSell = false; // 是否已下架显示

    public boolean hiTao;

    public List<PmsInfo> pmsList;

    public static class ProductDescPair {
        /** 这里是字段名 */
        public String name;
        /** 这里是字段值 */
        public String value;
    }
}
