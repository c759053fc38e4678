/*
 * Holds a city as a string id, a name and the string id of its province, which links a city to its
 * province by value only.
 */
package com.quavarix.dyrsty.bean;

/**
 * 城市
 */
public class City {

    /**
     * Ids here are strings, not ints, so they must be compared with equals.
     */
    private String id;
    private String city_name;
    private String province_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }
}
