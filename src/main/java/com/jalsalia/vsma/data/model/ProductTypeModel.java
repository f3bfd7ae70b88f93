/*
 * Top-level product type with a name, a public selection flag and its list of subtypes.
 */
package com.jalsalia.vsma.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 商品类型模型
 */
public class ProductTypeModel {

    private String topName;

    public boolean isSelected;

    /**
     * Starts empty, so getSubList returns non-null unless setSubList is given null.
     */
    private List<ProductSubTypeModel> subList = new ArrayList<ProductSubTypeModel>();

    public String getTopName() {
        return topName;
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }

    public List<ProductSubTypeModel> getSubList() {
        return subList;
    }

    public void setSubList(List<ProductSubTypeModel> subList) {
        this.subList = subList;
    }

}
