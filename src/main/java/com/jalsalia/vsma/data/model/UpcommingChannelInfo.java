/*
 * Serializable channel record listing upcoming brands grouped by date.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预发布频道模型
 */
public class UpcommingChannelInfo implements Serializable {

    /**
     * Same value as ChannelInfo's; changing it breaks reading earlier serialized data.
     */
    private static final long serialVersionUID = -6136293577445011217L;

    public String channelId;

    public String channelName;

    public ArrayList<UpcommingBrandInfo> upcommingBrandList;

   
}
