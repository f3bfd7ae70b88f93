/*
 * Holds one area's own code, name, full name, post code and country code together with its
 * parent's code, as plain fields with getters and setters and no validation.
 */
package com.jalsalia.cart.model.entity;

/**
 * The "info" part of an area answer: the area itself and its parent's code (blank for a province).
 */
public class AreaLevelDetail {

    /**
     * This code is the value a lower-level area carries in its parent_code.
     */
    private String code;
    private String name;
    private String parent_code;
    /**
     * Stored as received; it is not built from name here, so the two may differ.
     */
    private String full_name;
    private String post_code;
    private String country_code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
