/*
 * Navigation entry with an int id, a name and two photo fields.
 */
package com.jalsalia.vsma.data.model;

/**
 * Desciption 商品列表导航模型item
 */
public class ProductNavigationItem {
    public int id;
    public String name;
    public String photoSmall;
    public String photoBig;
}
