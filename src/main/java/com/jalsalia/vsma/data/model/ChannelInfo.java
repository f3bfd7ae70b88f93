/*
 * Serializable channel record that groups brands two ways: allBrand as PreBrandInfo groups and
 * brandList as BrandInfo entries.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 频道模型
 */
public class ChannelInfo implements Serializable {

    /**
     * Changing this id breaks reading earlier serialized instances; UpcommingChannelInfo uses the
     * same value.
     */
    private static final long serialVersionUID = -6136293577445011217L;
    /**
     * 频道id
     */
    public String channelId;
    /**
     * 频道名
     */
    public String channelName;
    /**
     * 所有品牌
     */
    public ArrayList<PreBrandInfo> allBrand;
    /**
     * 品牌数据
     */
    public ArrayList<BrandInfo> brandList;
   

}
