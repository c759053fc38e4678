/*
 * Holds a property development record: an id, a name, an address and a latitude/longitude pair
 * stored as doubles.
 */
package com.quavarix.dyrsty.bean;

/**
 * 楼盘
 */
public class BuildingBean {

    private int id;
    private String name;
    private String address;
    /**
     * The coordinates are primitive doubles, so an unset position reads as 0.0 rather than null
     * and looks the same as a real zero coordinate. No range is enforced.
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
