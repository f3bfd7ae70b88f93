/*
 * Plain holder of an address's province, city, district and street names, with one getter and
 * setter per field and no checks; any of them may be null.
 */
package com.jalsalia.cart.model.entity;

/**
 * The four level names of an address area.
 */
public class Area {

    /**
     * The four fields are independent: setting a higher level does not clear or change the lower
     * ones.
     */
    private String province_name;
    private String city_name;
    private String district_name;
    private String street_name;

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getStreet_name() {
        return street_name;
    }

    public void setStreet_name(String street_name) {
        this.street_name = street_name;
    }
}
