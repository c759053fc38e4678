/*
 * Describes one selectable site with address text, a user name, a recent-use marker, a longitude
 * and latitude pair, and an allowed distance. All values are stored and returned unchanged.
 */
package com.quavarix.dyrsty.bean;

public class SiteSelectBean {

    private String adress;
    private String user_name;
    private String detail_adress;
    /**
     * Kept as a String, so callers decide which text counts as recent.
     */
    private String is_lately;
    /**
     * Doubles default to 0.0, so a site whose coordinates were never set reads as the point 0,0
     * rather than as missing.
     */
    private double longitude;
    private double latitude;
    private int allow_distance;

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDetail_adress() {
        return detail_adress;
    }

    public void setDetail_adress(String detail_adress) {
        this.detail_adress = detail_adress;
    }

    public String getIs_lately() {
        return is_lately;
    }

    public void setIs_lately(String is_lately) {
        this.is_lately = is_lately;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getAllow_distance() {
        return allow_distance;
    }

    public void setAllow_distance(int allow_distance) {
        this.allow_distance = allow_distance;
    }
}
