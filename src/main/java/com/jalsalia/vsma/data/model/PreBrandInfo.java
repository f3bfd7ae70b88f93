package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌模型
 */
public class PreBrandInfo implements Serializable {

    /**
     * 时间
     */
    public String date;
    
    /**
     * 所有品牌
     */
    public List<BrandInfo> brandList;

}
