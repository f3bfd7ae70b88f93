package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 频道模型
 */
public class PreChannelInfo implements Serializable {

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
    
}
