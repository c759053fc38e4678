/*
 * Holds only a list of City entries; the list is null until set and is returned by reference.
 */
package com.quavarix.dyrsty.bean;

import java.util.List;

/**
 * 省份
 */
public class Province {

    private List<City> city_list;

    public List<City> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<City> city_list) {
        this.city_list = city_list;
    }
}
