package com.jalsalia.cart.model.entity;

/**
 * One area of a level (province, city, district, street) as the area service lists it. child links
 * to the next lower level when a chain is rebuilt upward from a street.
 */
public class AreaLevelItem {

    private String id;
    private String name;
    private AreaLevelItem child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AreaLevelItem getChild() {
        return child;
    }

    public void setChild(AreaLevelItem child) {
        this.child = child;
    }
}
