/*
 * Goods filter page entry: a second-level category with its third-level categories and sizes, plus
 * a selection flag and a third-level name. Only secondCatId, secondCatName and thirdCat carry
 * @Expose, so a Gson instance that requires the annotation reads and writes just those three.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 商品筛选页面  model
 */
public class GoodFilterModel {

    @Expose
    private String secondCatId;
    @Expose
    private String secondCatName;

    @Expose
    private List<ThirdCat> thirdCat = new ArrayList<ThirdCat>();

    /**
     * Both lists start empty, so their getters return non-null until a setter assigns null.
     */
    private List<String> size = new ArrayList<String>();

    private String thirdCatName;

    /**
     * Defaults to false; its accessors are named isSelect and setSelect, which bean-style tools
     * map to a property called select.
     */
    private boolean isSelect;

    public String getThirdCatName() {
        return thirdCatName;
    }

    public void setThirdCatName(String thirdCatName) {
        this.thirdCatName = thirdCatName;
    }

    public List<String> getSize() {
        return size;
    }

    public void setSize(List<String> size) {
        this.size = size;
    }

    public String getSecondCatId() {
        return secondCatId;
    }

    public void setSecondCatId(String secondCatId) {
        this.secondCatId = secondCatId;
    }

    public String getSecondCatName() {
        return secondCatName;
    }

    public void setSecondCatName(String secondCatName) {
        this.secondCatName = secondCatName;
    }

    public List<ThirdCat> getThirdCat() {
        return thirdCat;
    }

    public void setThirdCat(List<ThirdCat> thirdCat) {
        this.thirdCat = thirdCat;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
