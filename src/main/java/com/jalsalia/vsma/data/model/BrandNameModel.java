package com.jalsalia.vsma.data.model;

import java.io.Serializable;

/**
 * Description 品牌名字模型
 */
public class BrandNameModel implements Serializable{
    
    
    /**
     * 品牌名
     */
    public String  title;
    /**
     * 品牌英文名
     */
    public String titleEN;
    /**
     * 品牌id
     */
    public String resourceID;

}
