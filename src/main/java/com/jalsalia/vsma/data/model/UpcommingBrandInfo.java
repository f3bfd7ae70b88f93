/*
 * Serializable group of BrandInfo entries under one date string.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 品牌模型
 */
public class UpcommingBrandInfo implements Serializable {

    public String date;

    public String getDate() {
        return date;
    }

    public void ssetDate(String date) {
        this.date = date;
    }

    /**
     * No initializer, so it stays null until assigned.
     */
    public ArrayList<BrandInfo> brandList;

}
