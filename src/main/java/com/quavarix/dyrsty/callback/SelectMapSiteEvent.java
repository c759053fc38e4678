/*
 * Carries a picked map point, fixed by the constructor: longitude and latitude doubles, an address
 * string and a flag string.
 */
package com.quavarix.dyrsty.callback;

/**
 * 地图选点事件
 */
public class SelectMapSiteEvent {
    private double lon;
    private double lat;
    private String address;
    private String flag;

    /**
     * Longitude comes first here; both are doubles, so swapped arguments still compile.
     */
    public SelectMapSiteEvent(double lon, double lat, String address, String flag) {
        this.lon = lon;
        this.lat = lat;
        this.address = address;
        this.flag = flag;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
    }

    public String getFlag() {
        return flag;
    }
}
