/*
 * Serializable holder for one product list response: the product items, an optional ProductStory
 * with the brand intro text and long banner, and a list of PmsInfo entries.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VipProductListInfo implements Serializable {

    private static final long serialVersionUID = -7521273711733598835L;
    public ArrayList<VipProductItem> products;
    public ProductStory story;
    public ArrayList<PmsInfo> pmsList;

    public static class ProductStory implements Serializable {
        /** 品牌介绍 */
        public String brand_about;
        /** 品牌介绍长图banner */
        public String brand_banner;

    }

}
